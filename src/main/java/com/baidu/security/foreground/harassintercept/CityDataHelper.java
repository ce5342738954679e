/*
 * Looks up province and city names in two string-array resources: a province list, and a city list
 * whose entries belong to a province when they contain its name. getCitiesOfProvince filters the
 * city entries by that name, strips it, and puts an "all" entry first; indexOfCity searches that
 * same list, so city indices start at 1. getLeadingProvinces keeps a head of the province list
 * sized from a selection count, and getRemainingProvinces returns the rest. Each call re-reads the
 * resources into a new list, and no state is kept between calls.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;

import com.baidu.security.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 取出省份列表直辖市列表
 *
 */
public class CityDataHelper {
    public static List<String> getCitiesOfProvince(Context context,
            int provinceIndex) {
        // provinceIndex must be a valid index into getProvinces, or get throws
        // IndexOutOfBoundsException.
        String provinceName = getProvinces(context).get(provinceIndex);
        String[] cities = context.getResources().getStringArray(
                R.array.phone_loc_cities);

        List<String> cityList = new ArrayList<String>();
        for (int i = 0; i < cities.length; i++) {
            // A city entry matches if it contains the province name anywhere. The entry equal to
            // the name itself is skipped, so the province's own line never shows up as a city.
            if (cities[i].contains(provinceName)
                    && !cities[i].equals(provinceName)) {
                // replaceFirst reads provinceName as a regular expression and removes only its
                // first match; trim drops the space left next to it.
                cityList.add(cities[i].replaceFirst(provinceName, "").trim());
            }
        }

        // Inserting at 0 shifts every city up by one, so index 0 is never a real city.
        cityList.add(0, context.getString(R.string.all_province));

        return cityList;
    }

    public static int indexOfProvince(Context context, String province) {
        // Returns -1 when nothing matches. Both sides are trimmed before comparing, and a null
        // province throws NullPointerException on trim.
        int index = -1;
        List<String> provinces = getProvinces(context);
        for (int i = 0; i < provinces.size(); i++) {
            if (provinces.get(i).trim().equals(province.trim())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * 取得省份列表
     * 
     * @return List<String>
     */
    public static List<String> getProvinces(Context context) {
        String[] arr = context.getResources().getStringArray(
                R.array.traffic_province_entries);
        int len = arr.length;
        // A new list is built on each call, so callers can change it or take subLists of it
        // without affecting other callers.
        List<String> province_son = new ArrayList<String>();
        province_son.clear();
        for (int i = 0; i < len; i++) {
            province_son.add(arr[i]);
        }
        return province_son;
    }

    /**
     * 获取拦截下最后的勾选省份列表
     */
    public static List<String> getLeadingProvinces(Context context, int citysize) {
        List<String> displayed = new ArrayList<String>();
        List<String> provinces = CityDataHelper.getProvinces(context);
        // For counts 0 to 3 and for 30, the whole province list is returned unchanged.
        if (citysize == 0 || citysize == 1 || citysize == 2 || citysize == 3
                || citysize == 30) {
            return provinces;
        }

        // 数量补齐为3的倍数
        if (citysize % 3 == 0) {
            citysize += 2;
        } else if (citysize % 3 == 1) {
            citysize++;
        }

        citysize++;
        // subList throws if the rounded count is larger than the number of provinces.
        provinces = provinces.subList(0, citysize);
        for (String city : provinces) {
            displayed.add(city);
        }
        return provinces;
    }

    /**
     * 获取未拦截的外地
     */
    public static List<String> getRemainingProvinces(Context context,
            int selectSize) {
        // When getLeadingProvinces returns the whole list (counts 0 to 3 or 30), the start index
        // equals the size and the result is empty.
        int citySize = getLeadingProvinces(context, selectSize).size();
        return getProvinces(context).subList(citySize,
                getProvinces(context).size());
    }

    /**
     * First tries the provinces and returns the first one containing input, unchanged. If none
     * matches, it returns the first city entry containing input, with that match removed and the
     * rest trimmed. Returns "" when neither list matches.
     */
    public static String resolveCityName(Context context, String input) {
        String result = "";
        List<String> cities = CityDataHelper.getProvinces(context);

        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).contains(input)) {
                result = cities.get(i);
                break;
            }
        }

        if ("".equals(result)) {
            cities = CityDataHelper.getCities(context);
            for (int i = 0; i < cities.size(); i++) {
                if (cities.get(i).contains(input)) {
                    result = cities.get(i).replaceFirst(input, "").trim();
                    break;
                }
            }
        }

        return result;
    }

    /**
     * True if any province contains input as a substring, so a partial name is enough.
     */
    public static boolean containsProvince(Context context, String input) {
        boolean result = false;
        List<String> cities = CityDataHelper.getProvinces(context);

        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).contains(input)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Searches the list from getCitiesOfProvince, so index 0 is the "all" entry and the first city
     * is 1. The match is exact and nothing is trimmed.
     */
    public static int indexOfCity(Context context, int provinceIndex,
            String city) {
        int index = -1;
        List<String> cities = CityDataHelper.getCitiesOfProvince(context,
                provinceIndex);
        for (int i = 0; i < cities.size(); i++) {
            if (cities.get(i).equals(city)) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Returns the raw entries, with province names still included.
     */
    public static List<String> getCities(Context context) {
        String[] arr = context.getResources().getStringArray(
                R.array.phone_loc_cities);
        int len = arr.length;
        List<String> cities = new ArrayList<String>();
        cities.clear();
        for (int i = 0; i < len; i++) {
            cities.add(arr[i]);
        }

        return cities;
    }

}

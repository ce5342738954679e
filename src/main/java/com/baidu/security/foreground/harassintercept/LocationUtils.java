/*
 * Static helpers that read the province and city string arrays and turn them into the lists and
 * indices the regional picker uses. Provinces come from traffic_province_entries in array order,
 * so a province's index is its position there. Cities come from phone_loc_cities, where an entry
 * belongs to a province when it contains that province's name. The top grid shows provinces up to
 * the end of the selected row of three, and the bottom grid shows the rest.
 */
package com.baidu.security.foreground.harassintercept;

import android.content.Context;

import com.baidu.security.R;

import java.util.ArrayList;
import java.util.List;

public final class LocationUtils {
    // 根据城市名字找到城市Index
    public static int findCityIndex(Context context, int selIndex,
            String cityName) {
        // The index is into the getCities list, so 0 is the all-province entry and real cities
        // start at 1; -1 means no exact match.
        List secondaryList = getCities(context, selIndex);
        for (int i = 0; i < secondaryList.size(); i++) {
            if (((String) secondaryList.get(i)).equals(cityName)) {
                return i;
            }
        }
        return -1;
    }

    // 根据省市名字找到省的Index
    public static int findProvinceIndex(Context context, String provinceName) {
        // Both sides are trimmed before comparing, so padding spaces in either name do not stop a
        // match.
        List provinceList = getProvinces(context);
        for (int i = 0; i < provinceList.size(); i++) {
            if (((String) provinceList.get(i)).trim().equals(
                    provinceName.trim())) {
                return i;
            }
        }
        return -1;
    }

    public static List getProvinces(Context context) {
        // A new list is built on every call, so callers may clear or slice it without affecting
        // other callers.
        String[] array = context.getResources().getStringArray(
                R.array.traffic_province_entries);
        int length = array.length;

        List provinceList = new ArrayList();
        provinceList.clear();
        for (int i = 0; i < length; i++) {
            provinceList.add(array[i]);
        }

        return provinceList;
    }

    // 根据省的Index获取市的列表
    public static List getCities(Context context, int proSelIndex) {
        // proSelIndex must be a valid province index; List.get throws otherwise.
        String proName = (String) getProvinces(context).get(proSelIndex);
        String[] cityArray = context.getResources().getStringArray(
                R.array.phone_loc_cities);

        List cityList = new ArrayList();
        for (int i = 0; i < cityArray.length; i++) {
            // An entry equal to the province name is skipped, and the name's first occurrence is
            // cut from the rest; e.g. "P C" for province "P" yields "C".
            if (cityArray[i].contains(proName) && !cityArray[i].equals(proName)) {
                cityList.add(cityArray[i].replaceFirst(proName, "").trim());
            }
        }

        // Inserted last at index 0, so the whole-province entry is always first and the list is
        // never empty.
        cityList.add(0, context.getString(R.string.all_province));
        return cityList;
    }

    // 根据省或市名字获取省名
    public static String findLocationName(Context context, String location) {
        // Provinces take precedence: cities are searched only when no province name contains
        // location.
        String proName = "";
        List provinceList = getProvinces(context);
        for (int i = 0; i < provinceList.size(); i++) {
            if (((String) provinceList.get(i)).contains(location)) {
                proName = (String) provinceList.get(i);
                break;
            }
        }

        if ("".equals(proName)) {
            String[] cityArray = context.getResources().getStringArray(
                    R.array.phone_loc_cities);
            int length = cityArray.length;

            List cityList = new ArrayList();
            cityList.clear();
            for (int j = 0; j < length; j++) {
                cityList.add(cityArray[j]);
            }
            for (int k = 0; k < cityList.size(); k++) {
                if (((String) cityList.get(k)).contains(location)) {
                    // The first city entry containing location is returned with that text cut out
                    // and trimmed, leaving the entry's other part.
                    return ((String) cityList.get(k)).replaceFirst(location, "")
                            .trim();
                }
            }
        }
        return proName;
    }

    // 获取选中省所在行及之前的省（每行3个）
    public static List getPrimaryRegions(Context context, int proSelIndex) {
        List list = new ArrayList();
        list = getProvinces(context);

        // For indices 0 to 3 and 30 the whole list is returned, which leaves getSecondaryRegions
        // empty.
        if (!(proSelIndex == 0 || proSelIndex == 1 || proSelIndex == 2
                || proSelIndex == 3 || proSelIndex == 30)) {
            // Otherwise the list ends after the row of three holding proSelIndex: 4 gives
            // subList(0, 6), 7 gives subList(0, 9), 8 gives subList(0, 9).
            if (proSelIndex % 3 == 0) {
                list = list.subList(0, proSelIndex + 3);
            } else if (proSelIndex % 3 == 1) {
                list = list.subList(0, proSelIndex + 2);
            } else {
                list = list.subList(0, proSelIndex + 1);
            }
        }

        return list;
    }

    // 获取剩余的省
    public static List getSecondaryRegions(Context context, int proSelIndex) {
        // The remaining provinces start right after the top-grid prefix, e.g. index 4 leaves
        // provinces from index 6 on.
        int primaryCount = getPrimaryRegions(context, proSelIndex).size();
        int proListLength = getProvinces(context).size();
        List list = getProvinces(context);
        return list.subList(primaryCount, proListLength);
    }

    // 判断省列表中是否包含该名字
    public static boolean containsProvince(Context context, String province) {
        boolean result = false;
        List list = getProvinces(context);
        for (int i = 0; i < list.size(); i++) {
            // Substring match: an entry that merely contains the given text counts.
            if (((String) list.get(i)).contains(province)) {
                result = true;
                break;
            }
        }
        return result;
    }
}

/*
 * Shows the three acceleration entries (processes, startup items and cache) as GuideItemView rows
 * and keeps the count behind each one. The host either pushes a state code through updateState or
 * pushes counts through the three setters, and this picks each row's subtitle and whether the row
 * can be tapped. Tapping a row opens its detail activity for a result. The returned count is
 * stored in onActivityResult, and all three counts are then handed back to the host through
 * setCounts.
 */
package com.baidu.security.speedup.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.security.R;
import com.baidu.security.privacy.controler.PrivacyController;
import com.baidu.security.speedup.activity.AccelerationGuideActivity;
import com.baidu.security.speedup.activity.CacheCleanActivity;
import com.baidu.security.speedup.activity.ProcessCleanActivity;
import com.baidu.security.speedup.activity.SelfStartActivity;
import com.baidu.security.speedup.view.GuideItemView;

/**
 * List fragment of the acceleration guide page.
 */
public class NormalListFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateView, so the string
     * lookups there can use it.
     */
    private Context context;

    private GuideItemView processItem = null;
    private GuideItemView startItem = null;
    private GuideItemView cacheItem = null;

    /**
     * Latest count for each row, set by the setters or by the detail activities' results, and
     * always sent to the host together.
     */
    private int processCount;
    private int startCount;
    private int cacheCount;

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View listView = inflater.inflate(R.layout.acceleration_list_fragment,
            container, false);
        processItem = (GuideItemView) listView.findViewById(
            R.id.process_list_item);
        startItem = (GuideItemView) listView.findViewById(
            R.id.start_list_item);
        cacheItem = (GuideItemView) listView.findViewById(
            R.id.catchclean_list_item);
        processItem.setTitle(context.getString(R.string.process_clean_title));
        processItem.seIcon(R.drawable.guide_item_process);
        // Every row uses this fragment as its click handler; onClick below switches on the row
        // ids.
        processItem.setViewOnClickListener(this);
        startItem.setTitle(context.getString(R.string.start_manager_title));
        startItem.seIcon(R.drawable.guide_item_start);
        startItem.setViewOnClickListener(this);
        cacheItem.setTitle(context.getString(R.string.cache_clean_title));
        cacheItem.seIcon(R.drawable.ic_app);
        cacheItem.setViewOnClickListener(this);
        return listView;
    }

    public final void updateState(final int state,
                                  final int process,
                                  final int start,
                                  final int cache) {
        // State 0 hands the counts to the three setters, which also store them. States 1 to 4
        // change only subtitles and tap state and leave the stored counts alone. Any other value
        // changes nothing.
        switch (state) {
            case 0:
                setProcessCount(process);
                setStartCount(start);
                setCacheCount(cache);
                break;
            // Cleaning: the process and cache rows show the cleaning text and are locked. The
            // startup row follows the static accelerated flag: when it is set, the row shows the
            // stop text and is locked; otherwise it shows the no-root text and stays tappable.
            case 1:
                processItem.setSubTitle(context.getString(
                    R.string.cleaniing_subtitle));
                if (AccelerationGuideActivity.accelerated) {
                    startItem.setSubTitle(context.getString(
                        R.string.stop_subtitle));
                } else {
                    startItem.setSubTitle(context.getString(
                        R.string.start_manager_subtitle_noroot));
                }
                cacheItem.setSubTitle(context.getString(
                    R.string.cleaniing_subtitle));
                processItem.setClickEnable(false);
                if (AccelerationGuideActivity.accelerated) {
                    startItem.setClickEnable(false);
                } else {
                    startItem.setClickEnable(true);
                }
                cacheItem.setClickEnable(false);
                break;
            // Scanning: each row shows its scanning text, and all three stay tappable.
            case 3:
                processItem.setSubTitle(context.getString(
                    R.string.process_clean_subtitle_scanning));
                startItem.setSubTitle(context.getString(
                    R.string.start_manager_subtitle_scanning));
                cacheItem.setSubTitle(context.getString(
                    R.string.cache_clean_subtitle_scanning));
                processItem.setClickEnable(true);
                startItem.setClickEnable(true);
                cacheItem.setClickEnable(true);
                break;
            // States 2 and 4 set the rows identically: no-problem texts, process and cache locked,
            // and the startup row following the accelerated flag as in state 1.
            case 2:
                processItem.setSubTitle(context.getString(
                    R.string.process_clean_subtitle_without_problem));
                if (AccelerationGuideActivity.accelerated) {
                    startItem.setSubTitle(context.getString(
                        R.string.start_manager_subtitle_without_problem));
                } else {
                    startItem.setSubTitle(context.getString(
                        R.string.start_manager_subtitle_noroot));
                }
                cacheItem.setSubTitle(context.getString(
                    R.string.cache_clean_subtitle_without_problem));
                processItem.setClickEnable(false);
                if (AccelerationGuideActivity.accelerated) {
                    startItem.setClickEnable(false);
                } else {
                    startItem.setClickEnable(true);
                }
                cacheItem.setClickEnable(false);
                break;
            case 4:
                processItem.setSubTitle(context.getString(
                    R.string.process_clean_subtitle_without_problem));
                if (AccelerationGuideActivity.accelerated) {
                    startItem.setSubTitle(context.getString(
                        R.string.start_manager_subtitle_without_problem));
                } else {
                    startItem.setSubTitle(context.getString(
                        R.string.start_manager_subtitle_noroot));
                }
                cacheItem.setSubTitle(context.getString(
                    R.string.cache_clean_subtitle_without_problem));
                processItem.setClickEnable(false);
                if (AccelerationGuideActivity.accelerated) {
                    startItem.setClickEnable(false);
                } else {
                    startItem.setClickEnable(true);
                }
                cacheItem.setClickEnable(false);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onActivityResult(final int requestCode,
                                       final int resultCode,
                                       final Intent data) {
        // Results are ignored entirely while the host is in state 3, the code updateState treats
        // as scanning, and no counts are sent back then.
        if (((AccelerationGuideActivity) getActivity())
            .getState() != 3) {
            // After the switch, all three counts go to setCounts, including the ones this result
            // did not change, so the host always gets the full set.
            switch (requestCode) {
                // Request codes match those passed in onClick: 0 for processes, 1 for cache and 2
                // for startup. A count changes only on RESULT_OK with a non-null Intent, and a
                // missing extra reads as 0.
                case 0:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        processCount = data.getIntExtra(
                            "process_clean_result_num", 0);
                    }
                    break;
                case 2:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        // The startup count is taken only when the static accelerated flag is set;
                        // otherwise the earlier value stays.
                        if (AccelerationGuideActivity.accelerated) {
                            startCount = data.getIntExtra(
                                "self_start_result_num", 0);
                        }
                    }
                    break;
                case 1:
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        cacheCount = data.getIntExtra(
                            "cache_clean_result_num", 0);
                    }
                    break;
                default:
                    break;
            }
            ((AccelerationGuideActivity) getActivity())
                .setCounts(processCount, startCount, cacheCount);
        }
    }

    /**
     * Stores the count, then picks the subtitle. Above zero, the ready string is formatted with
     * the count and parsed as HTML, so 4 fills the string's placeholder with 4. Zero or a negative
     * count shows the no-problem text. The row is made tappable either way.
     */
    public final void setProcessCount(final int count) {
        processCount = count;
        if (count > 0) {
            processItem.setSubTitle(Html.fromHtml(String.format(context
                .getString(R.string.process_clean_subtitle_ready), count)));
        } else {
            processItem.setSubTitle(context.getString(
                R.string.process_clean_subtitle_without_problem));
        }
        processItem.setClickEnable(true);
    }

    public final void setStartCount(final int count) {
        // The count is stored whatever the engine state is, but it reaches the subtitle only when
        // the state is 0.
        startCount = count;
        PrivacyController pcontroller = PrivacyController.getInstance(context);
        // Engine state 1 shows get_root_doing. State 0 uses the count: zero or less gives the
        // no-problem text, and above zero gives the ready text with the count. State -1 shows the
        // no-root text and -2 the in_sdcard text; any other value leaves the subtitle unchanged.
        switch (pcontroller.getEngineState()) {
            case 1:
                startItem.setSubTitle(context
                    .getString(R.string.get_root_doing));
                break;
            case 0:
                if (count <= 0) {
                    startItem.setSubTitle(context.getString(
                        R.string.start_manager_subtitle_without_problem));
                } else {
                    startItem.setSubTitle(Html.fromHtml(String.format(context
                        .getString(R.string.start_manager_subtitle_ready),
                        count)));
                }
                break;
            case -1:
                startItem.setSubTitle(context.getString(
                    R.string.start_manager_subtitle_noroot));
                break;
            case -2:
                startItem.setSubTitle(context.getString(
                    R.string.start_manager_subtitle_in_sdcard));
                break;
            default:
                break;
        }
        startItem.setClickEnable(true);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity().getApplicationContext();
    }

    public final void setCacheCount(final int count) {
        cacheCount = count;
        // Same rule as setProcessCount: above zero, the ready text is formatted with the stored
        // count as HTML; otherwise the no-problem text is shown. The row becomes tappable in both
        // cases.
        if (count > 0) {
            cacheItem.setSubTitle(Html.fromHtml(String.format(context
                .getString(R.string.cache_clean_subtitle_ready),
                    cacheCount)));
        } else {
            cacheItem.setSubTitle(context.getString(
                R.string.cache_clean_subtitle_without_problem));
        }
        cacheItem.setClickEnable(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View view) {
        // Each row opens its detail activity with the request code onActivityResult expects, then
        // replaces the window transition with the right-slide animations. Any other id is ignored.
        switch (view.getId()) {
            case R.id.process_list_item:
                startActivityForResult(new Intent(context,
                    ProcessCleanActivity.class),
                    0);
                getActivity().overridePendingTransition(
                    R.anim.enter_right_anim,
                    R.anim.exit_right_anim);
                break;
            case R.id.start_list_item:
                startActivityForResult(new Intent(context,
                    SelfStartActivity.class),
                    2);
                getActivity().overridePendingTransition(
                    R.anim.enter_right_anim,
                    R.anim.exit_right_anim);
                break;
            case R.id.catchclean_list_item:
                startActivityForResult(new Intent(context,
                    CacheCleanActivity.class),
                    1);
                getActivity().overridePendingTransition(
                    R.anim.enter_right_anim,
                    R.anim.exit_right_anim);
                break;
            default:
                break;
        }
    }
}

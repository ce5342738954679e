/*
 * Scrolls the contact list to the first row of a section when the index view reports a typed
 * letter.
 */
package com.baidu.security.foreground.harassintercept;

import com.baidu.security.common.Logger;

/**
 * 索引监听
 */
final class IndexLetterSelectListener implements CharInputListener {

    private final ImportSmsAndPhoneActivity activity;

    IndexLetterSelectListener(ImportSmsAndPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCharTyped(char letter) {
        // 根据索引位置滚动列表内容到第一条相对应的内容
        int realIndex = this.activity.indexView.indexOfLetter(this.activity.sectionTitles,
                letter);
        Logger.debug("_____realIndex_____" + realIndex + "_____" + letter);
        // Sections are keyed by lower-case letters, so 'A' and 'a' jump to the same row; a letter
        // with no section leaves the list where it is.
        if (activity.sectionIndexes.containsKey(String.valueOf(letter)
                .toLowerCase())) {
            activity.contactListView.setSelection(Integer
                    .valueOf(activity.sectionIndexes.get(String
                            .valueOf(letter).toLowerCase())));
        }
    }
}

/*
 * Starting result state that only routes on show. It goes to the list state if the scan manager
 * has entries for the fragment's scan types, and to the fragment's no-risk state otherwise. Its
 * refresh and hide do nothing.
 */
package com.baidu.security.scan.ui;

import android.view.View;

final class PlaceholderResultState implements ResultState {
    final ScanResultFragment owner;
    View view;

    public PlaceholderResultState(ScanResultFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void show() {
        if (owner.scanManager.hasEntries(owner.scanTypes)) {
            if (owner.listState == null) owner.listState = new ListResultState(owner, view);
            if (owner.currentState != null) owner.currentState.hide();
            owner.currentState = owner.listState;
            owner.currentState.show();
        } else {
            // switchState hides this placeholder and installs the no-risk state, built from the
            // same view.
            owner.switchState(view);
        }
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void hide() {
    }
}

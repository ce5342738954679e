package com.baidu.security.base;

import java.util.List;

/**
 * Filled by the subclass in configureTitle. Popups and right button modes are applied only in
 * onCreate. Title changes later need refreshTitleViews or setTitleText.
 */
public final class TitleConfig {
  /**
   * title mode: 1 for tab mode, 2 for single mode
   */
  public int titleMode;
  /**
   * right button mode: 1 menu, 2 settings, 3 hidden, 4 settings and share
   */
  public int rightMode;
  /**
   * title text
   */
  public String title;
  /**
   * the tab items (in title mode 1)
   */
  public List tabItems;
  /**
   * the index of selected tab item (in title mode 1)
   */
  public int selectedTab;
  /**
   * the menu items (in right mode 1)
   */
  public List menuItems;
  /**
   * outer member
   */
  final TitleBaseActivity owner;
  /**
   * Configuration that used by inner class
   */
  protected TitleConfig(final TitleBaseActivity asActivity) {
    this.owner = asActivity;
  }
}

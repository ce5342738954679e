package com.baidu.security.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.security.R;
import com.baidu.security.common.Logger;
import com.baidu.security.common.ShareHelper;
import com.baidu.security.database.BehaviorDatabase;

/**
 * Base for screens with the custom title bar. The subclass fills TitleConfig in configureTitle.
 * The layout must contain back_layout, title_right, title_share and the tab title views.
 */
public abstract class TitleBaseActivity extends SecurityBaseActivity implements View.OnClickListener{

  /**
   * true while the activity is resumed; passed to the error dialog
   */
  public boolean resumed = false;
  /**
   * inner member : menu items popup window
   */
  TitlePopupMenu menuPopup;
  /**
   * inner member : menu tab popup window
   */
  TitlePopupMenu tabPopup;
  /**
   * inner member : tab title layout
   */
  private RelativeLayout titleTabLayout;
  /**
   * the title config
   */
  TitleConfig titleConfig;
  /**
   * define the handler
   */
  public Handler messageHandler = new ActivityMessageHandler(this);
  /**
   * The right operation button
   */
  private ImageView rightIcon;
  /**
   * The share button
   */
  private ImageView shareIcon;
  /**
   * This member is used to define how to show a error message for some network error or
   * server error. if mode==1, show it by dialog. if mode=2, show it by toast. default is 1
   */
  public int errorDisplayMode = 1;
  /**
   * called after the selected tab has changed
   */
  protected static void onTabChanged() {
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Logger.debug("TitleBaseActivity 128");
    super.onCreate(savedInstanceState);
    // Views are looked up right after configureTitle, so the content view must be set by the time
    // it returns. The title feature must be requested before that.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    //let subclass to initial the title config
    titleConfig = new TitleConfig(this);
    configureTitle(titleConfig);
    //initial the left button
    if(getIntent().getBooleanExtra("From_OneKey_Exam", false)
        || getIntent().getBooleanExtra("is_from_detection", false)) {
      findViewById(R.id.back_layout).setOnClickListener(new FinishClickListener(this));
    } else {
      findViewById(R.id.back_layout).setOnClickListener(this);
    }

    //initial the menu
    if(titleConfig.titleMode == 1) {
      tabPopup = new TitlePopupMenu(this, 2);
      tabPopup.setItemsWithSelection(titleConfig.tabItems, new MenuItemClickListener(this), titleConfig.selectedTab);
    }

    if(titleConfig.rightMode == 1) {
      menuPopup = new TitlePopupMenu(this, 1);
      menuPopup.setItems(titleConfig.menuItems, new TabItemClickListener(this));
    }

    refreshTitleViews();


    rightIcon = (ImageView) findViewById(R.id.title_right);
    shareIcon = (ImageView) findViewById(R.id.title_share);
    // Right mode 3 hides both buttons. Any other value leaves their layout defaults.
    if(titleConfig.rightMode == 1) {
      shareIcon.setVisibility(View.GONE);
      rightIcon.setVisibility(View.VISIBLE);
      rightIcon.setImageResource(R.drawable.title_menu_bg);
      rightIcon.setOnClickListener(this);
    } else if(titleConfig.rightMode == 2) {
      shareIcon.setVisibility(View.GONE);
      rightIcon.setVisibility(View.VISIBLE);
      rightIcon.setImageResource(R.drawable.main_left_set_bg);
      rightIcon.setOnClickListener(this);
    } else if (titleConfig.rightMode == 4) {
      shareIcon.setVisibility(View.VISIBLE);
      rightIcon.setVisibility(View.VISIBLE);
      rightIcon.setImageResource(R.drawable.main_left_set_bg);
      shareIcon.setOnClickListener(this);
      rightIcon.setOnClickListener(this);
    } else if (titleConfig.rightMode == 3) {
      rightIcon.setVisibility(View.GONE);
      shareIcon.setVisibility(View.GONE);
    }
    Logger.debug("TitleBaseActivity 144");
  }

  /**
   * This method let the sub class to configure the title.
   */
  protected abstract void configureTitle(final TitleConfig config);
  /**
   * refresh the title views with the config
   */
  void refreshTitleViews() {
    TextView singleTitle = (TextView) findViewById(R.id.tab_top_sigle_tv);
    titleTabLayout = (RelativeLayout) findViewById(R.id.title_tab_click_layout);
    if(titleConfig.titleMode == 1) {//tab mode.
      singleTitle.setVisibility(View.GONE);
      titleTabLayout.setVisibility(View.VISIBLE);
      titleTabLayout.setOnClickListener(this);
      TextView tabTopText = (TextView) findViewById(R.id.tab_top_tv);
      TextView tabBotText = (TextView) findViewById(R.id.tab_mid_tv);
      tabTopText.setText(titleConfig.title);
      // selectedTab must be a valid index into tabItems, and the items must be strings, since the
      // adapter casts them.
      tabBotText.setText((CharSequence) titleConfig.tabItems.get(titleConfig.selectedTab));
    } else if(titleConfig.titleMode == 2) {//single mode.
      singleTitle.setVisibility(View.VISIBLE);
      titleTabLayout.setVisibility(View.GONE);
      singleTitle.setText(titleConfig.title);
    }
  }
  /**
   * set the title text
   */
  public final void setTitleText(String text) {
    titleConfig.title = text;
    if(titleConfig.titleMode == 1) {//tab mode.
      TextView tabTopText = (TextView) findViewById(R.id.tab_top_tv);
      tabTopText.setText(titleConfig.title);
    } else if(titleConfig.titleMode == 2) {
      TextView singleTitle = (TextView) findViewById(R.id.tab_top_sigle_tv);
      singleTitle.setText(titleConfig.title);
    }
  }
  /**
   * Called after the back button has finished the activity
   */
  public void onBackClicked() {
    // do nothing here
  }
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.back_layout:
        // finish runs first, so onBackClicked is called while the activity is already finishing.
        this.finish();
        this.onBackClicked();
        break;
      case R.id.title_right:
        if(titleConfig.rightMode == 1) {
          menuPopup.showPopup(v);
        } else if(titleConfig.rightMode == 2) {
          //the user define the operation
          this.onRightButtonClick(v);
        } else if(titleConfig.rightMode == 4) {
          this.onRightButtonClick(v);
        }
        break;
      case R.id.title_tab_click_layout:
        if(titleConfig.titleMode == 1) {
          tabPopup.showPopup(v);
        }
        break;

      case R.id.title_share:
        ShareHelper.getInstance().share(this, getString(R.string.main_share_webo_title),
            getString(R.string.main_share_webo_content2), "webo.jpg");
        BehaviorDatabase.getInstance(this).sendRecordNumber("1012001");
        break;
    }
  }
  /**
   * called when the right title button is clicked in right modes 2 and 4
   */
  protected void onRightButtonClick(final View view) {
    //implemented by sub class
  }
  /**
   * called when an item of the right menu popup is clicked; the position param is the item index
   */
  protected void onTabItemClick(AdapterView<?> parent, View view, int position, long id) {
  }
  @Override
  public boolean onCreateOptionsMenu(android.view.Menu menu) {
    // A placeholder item lets the menu key open the options menu. onMenuOpened returns false to
    // keep it hidden and clicks the right button instead.
    menu.add("menu");
    return super.onCreateOptionsMenu(menu);
  }
  /**
   * open menu
   */
  @Override
  public boolean onMenuOpened(int featureId, Menu menu) {
    if(rightIcon != null) {
      rightIcon.performClick();
    }
    return false;
  }
  @Override
  protected void onPause() {
    super.onPause();
    resumed = false;
    // Popups are dismissed on pause so they are not left showing over a window that is no longer
    // in front.
    if(menuPopup != null) {
      menuPopup.hidePopup();
    }
    if(tabPopup != null) {
      tabPopup.hidePopup();
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
    resumed = true;
  }
  /**
   * handle message, sub class can override this method directly
   */
  protected void onHandlerMessage(Message msg) {
      // sub class can override this method
  }

}

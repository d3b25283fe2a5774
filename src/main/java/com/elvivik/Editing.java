/*
 * Sets up the game's main screen as an Entry subclass. onCreate first fills static id fields in
 * AppIds and in this class, then picks plugin classes and feature switches, and only then calls
 * super.onCreate, so the superclass setup runs with those values already in place. After that it
 * builds a PermissionHelper and hides the system bars. The QR path runs through three callbacks:
 * onQrImageSelected hands image bytes to processQrImage, onQrNotFound saves a LinkCallback and
 * asks for camera access, and onDialogResult starts a scan with that saved callback when the
 * result is 0. Events go to an EventLogger made in createEventBridge.
 */
package com.elvivik;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.fgstudio.FutureAttack.R;
import com.renvovio.CF.brushwork.deduction.AdProvider;
import com.renvovio.billing.brushwork.deduction.distort.BillingHelper;
import com.renvovio.CF.brushwork.games.GamesSignInProvider;
import com.renvovio.CF.brushwork.field.ReminderService;
import com.renvovio.CF.brushwork.management.AdPluginHost;
import com.renvovio.CF.brushwork.sdk.SdkIntegrations;
import com.renvovio.CF.consumerism.AppIds;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.CF.consumerism.EventBridge;
import com.renvovio.CF.permission.PermissionHelper;
import com.renvovio.common.callback.LinkCallback;
import com.renvovio.brand.debug.DebugFlags;
import com.renvovio.brand.settings.GameSettings;

public class Editing
  extends Entry
  implements com.renvovio.CF.permission.Entity
{
  /**
   * Only camera access is requested, and onQrNotFound passes this same array to the helper each
   * time it runs.
   */
  private static final String[] requiredPermissions = { "android.permission.CAMERA" };
  /**
   * These static ids hold 0 until onCreate runs, as do fullscreenAdViewId and fullscreenAdLayout,
   * which get the default 0. Code that reads them before any instance has run onCreate sees 0, not
   * a resource id.
   */
  public static int licenseFailedString = 0;
  public static int signInFailedString = 0;
  public static int appMisconfiguredString = 0;
  public static int signinOtherErrorString = 0;
  public static int fullscreenAdCloseId = 0;
  public static int fullscreenAdViewId;
  public static int fullscreenAdLayout;
  /**
   * Set only in onCreate after super.onCreate returns, so onQrNotFound and
   * onRequestPermissionsResult assume onCreate has finished.
   */
  private PermissionHelper permissionHelper;
  /**
   * Holds the callback from the latest onQrNotFound, and a later call replaces it. It stays null
   * until the first call.
   */
  private LinkCallback permissionRequest;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Every assignment down to the plugin setup writes a static field. The values are therefore
    // shared by the whole process, and each new onCreate writes the same values again.
    fullscreenAdViewId = R.id.fullscreenAdView;
    fullscreenAdCloseId = R.id.fullscreenAd_Close;
    fullscreenAdLayout = R.layout.fullscreenad_view;
    appMisconfiguredString = R.string.app_misconfigured;
    signInFailedString = R.string.sign_in_failed;
    licenseFailedString = R.string.license_failed;
    signinOtherErrorString = R.string.signin_other_error;
    AppIds.EntryIdsAlt.browerBackSelector = R.anim.brower_back_selector;
    AppIds.EntryIdsAlt.browerForwardSelector = R.anim.brower_forward_selector;
    AppIds.EntryIdsAlt.browerQuitSelector = R.anim.brower_quit_selector;
    AppIds.EntryIdsAlt.checkboxChecked = R.anim.checkbox_checked;
    AppIds.EntryIdsAlt.checkboxSelector = R.anim.checkbox_selector;
    AppIds.EntryIdsAlt.checkboxUnchecked = R.anim.checkbox_unchecked;
    AppIds.EntryIdsAlt.slideInLeft = R.anim.slide_in_left;
    AppIds.EntryIdsAlt.slideInRight = R.anim.slide_in_right;
    AppIds.EntryIdsAlt.slideOutLeft = R.anim.slide_out_left;
    AppIds.EntryIdsAlt.slideOutRight = R.anim.slide_out_right;
    AppIds.EntryIdsAlt.switchFade = R.anim.switch_fade;
    AppIds.EntryIdsAlt.switchHold = R.anim.switch_hold;
    AppIds.EntryIdsAlt.switchHyperspaceIn = R.anim.switch_hyperspace_in;
    AppIds.EntryIdsAlt.switchHyperspaceOut = R.anim.switch_hyperspace_out;
    AppIds.EntryIdsAlt.switchMyAlphaAction = R.anim.switch_my_alpha_action;
    AppIds.EntryIdsAlt.switchMyScaleAction = R.anim.switch_my_scale_action;
    AppIds.EntryIdsAlt.switchPushLeftIn = R.anim.switch_push_left_in;
    AppIds.EntryIdsAlt.switchPushLeftOut = R.anim.switch_push_left_out;
    AppIds.EntryIdsAlt.switchPushUpIn = R.anim.switch_push_up_in;
    AppIds.EntryIdsAlt.switchPushUpOut = R.anim.switch_push_up_out;
    AppIds.EntryIdsAlt.switchScaleRotate = R.anim.switch_scale_rotate;
    AppIds.EntryIdsAlt.switchScaleTranslate = R.anim.switch_scale_translate;
    AppIds.EntryIdsAlt.switchScaleTranslateRotate = R.anim.switch_scale_translate_rotate;
    AppIds.EntryIdsAlt.switchSlideDownOut = R.anim.switch_slide_down_out;
    AppIds.EntryIdsAlt.switchSlideLeft = R.anim.switch_slide_left;
    AppIds.EntryIdsAlt.switchSlideRight = R.anim.switch_slide_right;
    AppIds.EntryIdsAlt.switchSlideUpIn = R.anim.switch_slide_up_in;
    AppIds.EntryIdsAlt.switchWaveScale = R.anim.switch_wave_scale;
    AppIds.EntryIdsAlt.switchZoomEnter = R.anim.switch_zoom_enter;
    AppIds.EntryIdsAlt.switchZoomExit = R.anim.switch_zoom_exit;
    AppIds.EntryIds.background = R.color.background;
    AppIds.EntryIds.black = R.color.black;
    AppIds.EntryIds.blackEnd = R.color.black_end;
    AppIds.EntryIds.blackStart = R.color.black_start;
    AppIds.EntryIds.blueBadgesMayor = R.color.blue_badges_mayor;
    AppIds.EntryIds.blueEnd = R.color.blue_end;
    AppIds.EntryIds.blueStart = R.color.blue_start;
    AppIds.EntryIds.browerButtonBg = R.color.brower_button_bg;
    AppIds.EntryIds.colorBrightGreen = R.color.color_bright_green;
    AppIds.EntryIds.colorScoreListAdapterHighlight = R.color.color_score_list_adapter_highlight;
    AppIds.EntryIds.colorScoreMayorSectionBackground = R.color.color_score_mayor_section_background;
    AppIds.EntryIds.dgreyEnd = R.color.dgrey_end;
    AppIds.EntryIds.dgreyStart = R.color.dgrey_start;
    AppIds.EntryIds.greyEnd = R.color.grey_end;
    AppIds.EntryIds.greyStart = R.color.grey_start;
    AppIds.EntryIds.itemGreyEnd = R.color.item_grey_end;
    AppIds.EntryIds.itemGreyStart = R.color.item_grey_start;
    AppIds.EntryIds.lgreyEnd = R.color.lgrey_end;
    AppIds.EntryIds.lgreyStart = R.color.lgrey_start;
    AppIds.EntryIds.purpleEnd = R.color.purple_end;
    AppIds.EntryIds.purpleStart = R.color.purple_start;
    AppIds.EntryIds.tipDetailActionsBackground = R.color.tip_detail_actions_background;
    AppIds.EntryIds.titletextcolor = R.color.titletextcolor;
    AppIds.EntryIds.transparent = R.color.transparent;
    AppIds.EntryIds.userDetailsActivityGeneral = R.color.user_details_activity_general;
    AppIds.EntryIds.vlgrey = R.color.vlgrey;
    AppIds.EntryIds.white = R.color.white;
    AppIds.EntryIds.windowBg = R.color.window_bg;
    AppIds.ColorIds.browerBackPressed = R.drawable.brower_back_pressed;
    AppIds.ColorIds.browerBackUnpressed = R.drawable.brower_back_unpressed;
    AppIds.ColorIds.browerForwardPressed = R.drawable.brower_forward_pressed;
    AppIds.ColorIds.browerForwardUnpressed = R.drawable.brower_forward_unpressed;
    AppIds.ColorIds.browerQuitPressed = R.drawable.brower_quit_pressed;
    AppIds.ColorIds.browerQuitUnpressed = R.drawable.brower_quit_unpressed;
    AppIds.ColorIds.icLauncher = R.drawable.ic_launcher;
    AppIds.IdIds.adLinearLayout = R.id.adLinearLayout;
    AppIds.IdIds.adRelativeLayout = R.id.adRelativeLayout;
    AppIds.IdIds.browserButtonGroup = R.id.browserButtonGroup;
    AppIds.IdIds.browserView = R.id.browserView;
    AppIds.IdIds.gameView = R.id.gameView;
    AppIds.IdIds.webViewClose = R.id.webViewClose;
    AppIds.IdIds.webViewContainer = R.id.webViewContainer;
    AppIds.IdIds.webViewGoBack = R.id.webViewGoBack;
    AppIds.IdIds.webViewGoForward = R.id.webViewGoForward;
    AppIds.IdIds.webViewProgressBar = R.id.webViewProgressBar;
    AppIds.LayoutIds.admobView = R.layout.admob_view;
    AppIds.LayoutIds.browserView = R.layout.browser_view;
    AppIds.LayoutIds.gameView = R.layout.game_view;
    AppIds.DrawableIds.alert = R.raw.alert;
    AppIds.StringIds.appName = R.string.app_name;
    AppIds.StringIds.getItOnGoogleplay = R.string.get_it_on_googleplay;
    AppIds.StringIds.cancel = R.string.cancel;
    AppIds.StringIds.detectCheatingApp = R.string.detectCheatingApp;
    AppIds.StringIds.exitMessage = R.string.exit_message;
    AppIds.StringIds.ok = R.string.ok;
    AppIds.StringIds.prompt = R.string.prompt;
    AppIds.StringIds.exitGame = R.string.exit_game;
    AppIds.StringIds.liteVersion = R.string.lite_version;
    AppIds.StringIds.moreGame = R.string.more_game;
    AppIds.StringIds.exitGameOutofmemory = R.string.exit_game_outofmemory;
    AppIds.DimenIds.customCheckBox = R.style.CustomCheckBox;
    AppIds.DimenIds.customWindowTitleBackground = R.style.CustomWindowTitleBackground;
    AppIds.DimenIds.customWindowTitleText = R.style.CustomWindowTitleText;
    AppIds.DimenIds.defaultStyle = R.style.Default;
    AppIds.DimenIds.defaultNoTitleBar = R.style.Default_NoTitleBar;
    // the ids Entry and the web dialog read, from the resources that serve them
    AppIds.LayoutIds.bannerContainer = R.layout.game_view;
    AppIds.IdIds.displayHolder = R.id.gameView;
    AppIds.IdIds.bannerHolder = R.id.adLinearLayout;
    // Several of these targets reuse a resource already assigned above. For example, displayHolder
    // gets the same id as IdIds.gameView, and leaveMessage the same as StringIds.exitGame, so both
    // names in each pair resolve to one resource.
    AppIds.StringIds.dialogTitle = R.string.prompt;
    AppIds.StringIds.leaveMessage = R.string.exit_game;
    AppIds.LayoutIds.webDialog = R.layout.browser_view;
    AppIds.IdIds.webContainer = R.id.webViewContainer;
    // Registers five plugin classes as Class objects, not instances. Like the flags after it, the
    // list is set before super.onCreate, so it is already in place when the superclass setup runs.
    setPluginClasses(new Class[] { AdPluginHost.class, BillingHelper.class, GamesSignInProvider.class, SdkIntegrations.class, com.renvovio.CF.brushwork.login.Entity.class });
    com.renvovio.CF.brushwork.login.Entity.enabled = true;
    DebugFlags.debugAudio = false;
    AdProvider.enabled = true;
    com.renvovio.CF.brushwork.login.Entity.extendedMode = false;
    // bridgeEnabled is not declared here, so it is a field inherited from Entry. Its value is set
    // before super.onCreate with the others.
    bridgeEnabled = true;
    // The debug switch is turned on only below API 23. For example, it is set on API 22, while on
    // API 23 or later it keeps whatever value it already had.
    if (Build.VERSION.SDK_INT < 23) {
      GameSettings.debugMode = true;
    }
    ReminderService.enabled = true;
    ReminderService.variantCount = 1;
    ReminderService.reminderMode = 0;
    super.onCreate(savedInstanceState);
    // This activity fills both constructor arguments: once as the activity and once as the
    // com.renvovio.CF.permission.Entity it implements.
    this.permissionHelper = new PermissionHelper(this, this);
    // The bar hiding is wrapped in try, so a failure there is printed and does not end onCreate.
    try
    {
      View decorView = getWindow().getDecorView();
      // hide the system bars for fullscreen play
      if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19)) {
        decorView.setSystemUiVisibility(8);
      } else if (Build.VERSION.SDK_INT >= 19) {
        decorView.setSystemUiVisibility(4102);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  @SuppressLint({"NewApi"})
  public void onWindowFocusChanged(boolean hasFocus)
  {
    super.onWindowFocusChanged(hasFocus);
    // Only a gain of focus reapplies the flags, and losing focus leaves them as they are. The
    // value used here, 5894, differs from the onCreate choice and is applied on every API level,
    // including 12 to 18 where onCreate set 8, so after the first focus gain those devices switch
    // to 5894.
    if (hasFocus) {
      try
      {
        // re-apply immersive fullscreen when focus returns
        getWindow().getDecorView().setSystemUiVisibility(5894);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  @Override
  protected final EventBridge createEventBridge(Entry entry)
  {
    // Each call builds a new EventLogger bound to the given entry. Whether that logger records
    // anything depends on the checks in its constructor.
    return new EventLogger(entry);
  }
  
  @Override
  public final boolean onQrImageSelected(byte[] imageData)
  {
    // Returns whatever processQrImage returns, passing this activity and the raw bytes unchanged.
    return com.renvovio.CI.Entity.processQrImage(this, imageData);
  }
  
  @Override
  public final void onQrNotFound(LinkCallback callback)
  {
    // The callback is stored before the request is made, so any later onDialogResult uses the
    // newest one.
    this.permissionRequest = callback;
    this.permissionHelper.requestPermissions(requiredPermissions);
  }
  
  @Override
  public final void onDialogResult(int result)
  {
    // Only result 0 starts a scan, using the callback saved by onQrNotFound; any other value does
    // nothing. If onQrNotFound has not run yet, null is passed as the callback.
    switch (result)
    {
    case 0: 
      com.renvovio.CI.Entity.startQrScan(this, this.permissionRequest);
      break;
    default: 
      break;
    }
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    // The helper sees the result first. The superclass gets it only when the helper returns false,
    // so a request the helper owns is not handled twice.
    if (!this.permissionHelper.handleRequestResult(requestCode, permissions, grantResults)) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
  
  /**
   * Sends AdPluginHost.showEvent through onMessage rather than ending the activity here.
   */
  @Override
  public final void onBackPressed2()
  {
    // The exit request shows the ad host's exit prompt.
    onMessage(AdPluginHost.showEvent);
  }
}

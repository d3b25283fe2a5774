/*
 * Holds resource ids in mutable public static int fields grouped by kind, which Entry and
 * MessageCallback read when they build layouts and dialogs. No field is final or initialized here,
 * so each is 0 until it is assigned at run time, and it must be set before the code that reads it
 * runs. The string ids are used as string resources, bannerContainer as a layout for
 * setContentView, and displayHolder and bannerHolder as view ids for findViewById.
 */
package com.renvovio.CF.consumerism;

public final class AppIds
{
	public static final class ColorIds
	{
		// drawables, as Editing assigns them
		public static int browerBackPressed, browerBackUnpressed, browerForwardPressed, browerForwardUnpressed,
			browerQuitPressed, browerQuitUnpressed, icLauncher;
		public static int background;
		public static int text;
		public static int accent;
		public static int primary;
		public static int secondary;
		public static int highlight;
		public static int border;
	}

	public static final class DimenIds
	{
		// styles, as Editing assigns them
		public static int customCheckBox, customWindowTitleBackground, customWindowTitleText, defaultStyle,
			defaultNoTitleBar;
		public static int bannerHeight;
		public static int padding;
		public static int margin;
		public static int textSize;
		public static int iconSize;
	}

	/**
	 * appName and dialogTitle are read through getString; the other strings used by the dialogs
	 * are passed as ids to AlertDialog.Builder, which looks them up itself.
	 */
	public static final class StringIds
	{
		public static int getItOnGoogleplay, detectCheatingApp, prompt, exitGame, liteVersion, moreGame,
			exitGameOutofmemory;
		/**
		 * Title of both the leave dialog and the exit dialog.
		 */
		public static int dialogTitle;
		/**
		 * Share subject, and also the text placed before " - " and the store link in onLog.
		 */
		public static int appName;
		/**
		 * Negative button label of the leave dialog and the DialogData dialog.
		 */
		public static int cancel;
		/**
		 * Positive button label of the leave, exit and DialogData dialogs.
		 */
		public static int ok;
		/**
		 * Body of the leave dialog that updateOrientation shows.
		 */
		public static int leaveMessage;
		public static int loading;
		public static int error;
		public static int retry;
		public static int yes;
		public static int no;
		/**
		 * Body of the exit dialog shown for message code 4.
		 */
		public static int exitMessage;
	}

	public static final class LayoutIds
	{
		public static int webDialog, admobView, browserView, gameView;
		public static int main;
		public static int loading;
		/**
		 * Content view used only when a BannerAd plugin exists; it must hold the displayHolder and
		 * bannerHolder views, and Entry casts both to LinearLayout.
		 */
		public static int bannerContainer;
	}

	public static final class IdIds
	{
		public static int webContainer, adLinearLayout, adRelativeLayout, browserButtonGroup, browserView, gameView,
			webViewClose, webViewContainer, webViewGoBack, webViewGoForward, webViewProgressBar;
		public static int root;
		public static int container;
		public static int content;
		public static int progress;
		/**
		 * Receives the game display when the banner layout is used.
		 */
		public static int displayHolder;
		public static int title;
		/**
		 * The view handed to BannerAd.showIn.
		 */
		public static int bannerHolder;
		public static int message;
		public static int button;
		public static int icon;
	}

	public static final class DrawableIds
	{
		// raw
		public static int alert;
		public static int icon;
	}

	/**
	 * Has the same field names as EntryIdsAlt, which adds checked and selected; the two classes
	 * hold separate fields, so assigning one never sets the other.
	 */
	public static final class EntryIds
	{
		// colours, as Editing assigns them
		public static int black, blackEnd, blackStart, blueBadgesMayor, blueEnd, blueStart, browerButtonBg,
			colorBrightGreen, colorScoreListAdapterHighlight, colorScoreMayorSectionBackground, dgreyEnd, dgreyStart,
			greyEnd, greyStart, itemGreyEnd, itemGreyStart, lgreyEnd, lgreyStart, purpleEnd, purpleStart,
			tipDetailActionsBackground, titletextcolor, transparent, userDetailsActivityGeneral, vlgrey, white, windowBg;
		public static int background;

		public static int foreground;

		public static int textColor;

		public static int textSize;

		public static int textStyle;

		public static int fontFamily;

		public static int padding;

		public static int paddingLeft;

		public static int paddingTop;

		public static int paddingRight;

		public static int paddingBottom;

		public static int margin;

		public static int width;

		public static int height;

		public static int gravity;

		public static int orientation;

		public static int visibility;

		public static int alpha;

		public static int elevation;

		public static int cornerRadius;

		public static int borderColor;

		public static int borderWidth;

		public static int icon;

		public static int iconTint;

		public static int title;

		public static int subtitle;

		public static int summary;

		public static int enabled;
	}

	public static final class EntryIdsAlt
	{
		// anims, as Editing assigns them
		public static int browerBackSelector, browerForwardSelector, browerQuitSelector, checkboxChecked,
			checkboxSelector, checkboxUnchecked, slideInLeft, slideInRight, slideOutLeft, slideOutRight, switchFade,
			switchHold, switchHyperspaceIn, switchHyperspaceOut, switchMyAlphaAction, switchMyScaleAction,
			switchPushLeftIn, switchPushLeftOut, switchPushUpIn, switchPushUpOut, switchScaleRotate,
			switchScaleTranslate, switchScaleTranslateRotate, switchSlideDownOut, switchSlideLeft, switchSlideRight,
			switchSlideUpIn, switchWaveScale, switchZoomEnter, switchZoomExit;
		public static int background;

		public static int foreground;

		public static int textColor;
		
		public static int textSize;

		public static int textStyle;

		public static int fontFamily;

		public static int padding;

		public static int paddingLeft;

		public static int paddingTop;
		
		public static int paddingRight;

		public static int paddingBottom;

		public static int margin;

		public static int width;

		public static int height;

		public static int gravity;

		public static int orientation;

		public static int visibility;

		public static int alpha;

		public static int elevation;

		public static int checked;

		public static int selected;

		public static int cornerRadius;

		public static int borderColor;

		public static int borderWidth;

		public static int icon;

		public static int iconTint;

		public static int title;

		public static int subtitle;

		public static int summary;
		
		public static int enabled;
	}
}

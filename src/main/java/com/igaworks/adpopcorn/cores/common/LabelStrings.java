package com.igaworks.adpopcorn.cores.common;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Properties;

import android.content.Context;
import android.util.Log;

/**
 * The texts of every offer-wall screen, one public field per text. loadLabels fills them for the
 * device language from the asset igaworks/res/labels_&lt;language&gt;.properties, whose keys are
 * the field names. Texts marked "format" are String.format patterns; "html" ones go through
 * Html.fromHtml.
 */
public class LabelStrings {

	private static final String TAG = "IGAW_ADPOPCORN";
	/** The languages with their own texts; any other gets the English ones. */
	private static final String[] LANGUAGES = { "ko", "ja", "zh" };

	private static LabelStrings instance;

	private final Context context;

	// Message dialogs and toasts of the core
	public String errorTitle = "";
	public String errorMessage = "";
	public String resultTitle = "";
	public String linkOpenFailMessage = "";
	public String noResponseTitle = "";
	public String noResponseMessage = "";
	public String confirmButtonLabel = "";
	public String alreadyInstalledMessage = "";
	public String code1000Message = "";
	/** html; the campaign's reward condition follows it. */
	public String rewardConditionLabel = "";

	// Participate dialogs
	/** Put before a reward when a campaign has more than one reward item. */
	public String rewardPrefix = "";
	public String introTitleText = "";
	public String noticeTitleText = "";
	public String participateButtonText = "";

	// Offer lists
	public String participatedLabel = "";
	public String confirmingLabel = "";
	public String badgeLabel = "";
	public String badgeTitlePrefix = "";
	/** html; the prefix of the reward line for reward condition type 1. */
	public String conditionTypeOneLabel = "";
	/** html; the prefix of the reward line for reward condition type 2. */
	public String conditionTypeTwoLabel = "";
	/** The header of the bottom line for category 0 to 3. */
	public String categoryHeader0 = "";
	public String categoryHeader1 = "";
	public String categoryHeader2 = "";
	public String categoryHeader3 = "";
	public String participatedButtonLabel = "";
	public String notParticipatedButtonLabel = "";
	public String checkLabel = "";
	public String completedLabel = "";

	// Item picker
	public String pickerTitle = "";
	/** format: the selected item's name. */
	public String selectedItemFormat = "";
	public String pickerNotice = "";

	// Promotion campaign dialogs
	public String headerTitle = "";
	public String firstTabText = "";
	public String secondTabText = "";
	/** The ranking button, and the title of the ranking answer. */
	public String rankingTitle = "";
	public String joinCountPrefix = "";
	public String joinCountSuffix = "";
	/** format: the user's rank, an integer. */
	public String myRankFormat = "";
	/** html; before the points banner's value and unit. */
	public String pointPrefix = "";
	/** html; after the points banner's value and unit. */
	public String pointSuffix = "";
	public String backButtonText = "";
	public String installButtonText = "";
	public String joinButtonText = "";
	public String formTitle = "";
	/** format: the campaign name. */
	public String formDescriptionFormat = "";
	/** The action word of category 0 to 3, used in the limit texts. */
	public String rankingActionCategory0 = "";
	public String rankingActionCategory1 = "";
	public String rankingActionCategory2 = "";
	public String rankingActionCategory3 = "";
	/**
	 * html format for reward type 1: the action word and the campaign name in English, the campaign
	 * name and the action word in the other languages.
	 */
	public String limitFormatType1 = "";
	/** html format for reward type 2, with the arguments of limitFormatType1. */
	public String limitFormatType2 = "";
	public String pointGuideText = "";
	public String agreementTitle = "";
	public String agreementMessage = "";
	public String agreementConfirmText = "";
	public String agreementCancelText = "";
	public String copiedMessage = "";
	public String shareChooserTitle = "";
	public String shareErrorMessage = "";

	private LabelStrings(Context context) {
		// The application context is kept, so the singleton holds no activity alive.
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is kept; contexts passed later are ignored.
	 */
	public static synchronized LabelStrings getInstance(Context context) {
		if (instance == null)
			instance = new LabelStrings(context);
		return instance;
	}

	/**
	 * Fills the texts for the device language: the English ones first, then those of Korean,
	 * Japanese or Chinese over them, so a text a language lacks stays English.
	 */
	public void loadLabels() {
		// Only the language code is compared, so every region of Korean, Japanese or Chinese
		// shares one file.
		String language = Locale.getDefault().getLanguage();
		apply("en");
		// The language file overwrites only the keys it has. Every other language keeps the
		// English texts.
		for (String own : LANGUAGES) {
			if (own.equals(language))
				apply(own);
		}
	}

	private void apply(String language) {
		Properties texts = new Properties();
		try {
			// A missing asset is caught and logged below and leaves every text as it was, which is
			// "" when even English is missing.
			InputStream in = context.getAssets().open("igaworks/res/labels_" + language + ".properties");
			try {
				// Read as UTF-8, because Properties.load on a byte stream would take ISO-8859-1
				// and garble the Korean, Japanese and Chinese texts.
				texts.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				in.close();
			}
			// getFields gives only public fields, so context and the constants are never set from
			// a file. A key with no matching field is ignored.
			for (Field field : LabelStrings.class.getFields()) {
				String text = texts.getProperty(field.getName());
				if (text != null)
					field.set(this, text);
			}
		} catch (Exception e) {
			// A failure part way leaves the fields set before it in place, and loadLabels never
			// sees the error.
			Log.w(TAG, "labels for " + language + " not loaded - " + e);
		}
	}
}

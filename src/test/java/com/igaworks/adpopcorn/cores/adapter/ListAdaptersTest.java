/*
 * Builds each list adapter over hand-made or parsed campaigns and offers, then checks the views
 * getView returns, found by the numeric view ids the adapters assign. Campaign state comes from
 * two preference files, participateFlag and completeFlag, keyed by campaign key; flag writes them
 * before the adapter is built. Taps reach tapRecorder as message 10001 with the item index in
 * arg1, posted to the main looper, so a test idles that looper before reading tapped. Each row
 * after the first is got by passing the previous view back as convertView, so later checks also
 * cover a reused row.
 */
package com.igaworks.adpopcorn.cores.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.igaworks.SandboxRunner;
import com.igaworks.adpopcorn.cores.adapter.model.BadgeItem;
import com.igaworks.adpopcorn.cores.adapter.model.Campaign;
import com.igaworks.adpopcorn.cores.adapter.model.OfferItem;
import com.igaworks.adpopcorn.cores.common.CampaignItem;
import com.igaworks.adpopcorn.cores.common.LabelStrings;
import com.igaworks.adpopcorn.cores.parser.CampaignListParser;
import com.igaworks.adpopcorn.cores.parser.JsonResponseParser;
import com.igaworks.adpopcorn.style.AdPOPcornStyler;
import com.igaworks.adpopcorn.style.AdPOPcornStyler.ThemeStyle;

/** The list adapters as a host fills them: the rows' texts, badges, overlays and button states, one case per adapter. */
@RunWith(SandboxRunner.class)
public class ListAdaptersTest {

	Activity activity;
	LabelStrings labels;
	FrameLayout parent;
	/** The indexes that row and tile taps send as message 10001. */
	final List<Integer> tapped = new ArrayList<Integer>();
	/**
	 * The handler is bound to the main looper, so the tap messages are handled only when a test
	 * idles that looper.
	 */
	final Handler tapRecorder = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Messages other than 10001 are ignored, so only tap indexes are recorded.
			if (msg.what == 10001)
				tapped.add(msg.arg1);
		}
	};

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		labels = LabelStrings.getInstance(activity);
		// loadLabels runs before any adapter is built, so the label fields the assertions compare
		// against are already filled.
		labels.loadLabels();
		parent = new FrameLayout(activity);
	}

	/** A campaign as CampaignListParser fills it: the first reward item's name is the reward text. */
	static Campaign campaign(String key, String title, int type, String... rewards) {
		Campaign campaign = new Campaign();
		campaign.setKey(key);
		campaign.setTitle(title);
		campaign.setCampaignTypeCode(type);
		// The RewardCondition in this JSON is the remark a tile shows, for example "Install and
		// open" in view 23.
		campaign.setDialogConstructor("{\"RewardCondition\":\"Install and open\"}");
		ArrayList<CampaignItem> items = new ArrayList<CampaignItem>();
		for (String reward : rewards) {
			CampaignItem item = new CampaignItem();
			item.setName(reward);
			items.add(item);
		}
		campaign.setItems(items);
		// At least one reward is required; a call with none throws ArrayIndexOutOfBoundsException
		// here.
		campaign.setName(rewards[0]);
		return campaign;
	}

	void flag(String preferences, String key) {
		// commit writes synchronously, so the adapter built next reads the flag.
		activity.getSharedPreferences(preferences, 0).edit().putBoolean(key, true).commit();
	}

	static String text(View row, int id) {
		return ((TextView)row.findViewById(id)).getText().toString();
	}

	static int shown(View row, int id) {
		return row.findViewById(id).getVisibility();
	}

	@Test
	public void offerListAdapterLaysCampaignsOutAsTilesBehindThePremiumBanner() {
		Campaign premium = campaign("p1", "Premium", 7, "1000 Coins");
		premium.setSpecialOffer(true);
		List<Campaign> campaigns = Arrays.asList(premium, campaign("v1", "Trailer", 16, "50 Coins"),
				campaign("c3", "Level up", 3, "300 Coins"), campaign("m2", "Sign up", 1, "Gem", "Coin"),
				campaign("j9", "Join", 9, "20 Coins"));
		flag("participateFlag", "p1");
		flag("completeFlag", "v1");
		flag("participateFlag", "v1");
		flag("participateFlag", "c3");
		flag("participateFlag", "j9");
		OfferListAdapter adapter = new OfferListAdapter(activity, campaigns, labels, tapRecorder);
		// Five campaigns make two rows: the premium banner with two tiles, then the remaining two
		// tiles.
		assertEquals(2, adapter.getCount());

		// Row 0: the premium banner with its participated label, then campaigns 1 and 2 in slots three and four.
		View row = adapter.getView(0, null, parent);
		assertEquals(View.VISIBLE, shown(row, 101));
		assertEquals(" " + labels.participatedLabel + " ", text(row, 102));
		assertEquals(View.VISIBLE, shown(row, 102));
		assertEquals(View.GONE, shown(row, 7));
		assertEquals(View.GONE, shown(row, 16));
		assertEquals("Trailer", text(row, 22));
		assertEquals("Install and open", text(row, 23));
		assertEquals(View.VISIBLE, shown(row, 20));
		// Completed: the grey overlay, and the reward (one item: no prefix) instead of a remark.
		assertEquals(View.VISIBLE, shown(row, 26));
		assertEquals("50 Coins", text(row, 24));
		// confirmingLabel is padded with one space on each side, as the participated label is.
		assertEquals(" " + labels.confirmingLabel + " ", text(row, 33));
		assertEquals(View.GONE, shown(row, 29));

		row.findViewById(101).performClick();
		row.findViewById(34).performClick();

		// Row 1: campaigns 3 and 4, the last two slots empty.
		row = adapter.getView(1, row, parent);
		assertEquals("Sign up", text(row, 4));
		// m2 has two reward items, so its first one is shown after rewardPrefix.
		assertEquals(labels.rewardPrefix + "Gem", text(row, 6));
		assertEquals(View.GONE, shown(row, 8));
		assertEquals(" " + labels.participatedLabel + " ", text(row, 15));
		assertEquals(View.GONE, shown(row, 25));
		assertEquals(View.GONE, shown(row, 34));
		assertEquals(View.GONE, shown(row, 101));
		row.findViewById(16).performClick();

		shadowOf(Looper.getMainLooper()).idle();
		// Banner 101 gives index 0 (premium), tile 34 of row 0 gives 2 (c3), and tile 16 of row 1
		// gives 4 (j9), in the order clicked.
		assertEquals(Arrays.asList(0, 2, 4), tapped);
	}

	/** Offers as JsonResponseParser reads them: OfferWallAdapter and RewardListAdapter show the same row; a row tap on the former reaches its handler. */
	@Test
	public void offerDetailAdaptersShowTheParsedOffers() {
		// The third offer leaves out Badge, Platform, LastMinuteDeal and TypeCode, so its row
		// shows what the adapters do with missing fields.
		List offers = JsonResponseParser.parseCampaigns("{\"Result\":true,\"ResultCode\":1,\"IsTest\":false,\"Campaigns\":["
				+ "{\"Key\":\"o1\",\"Title\":\"Tower Builder\",\"Desc\":\"Build the highest tower\",\"IconImgURL\":\"\",\"Badge\":1,"
				+ "\"Platform\":\"Android\",\"LastMinuteDeal\":true,\"Items\":[{\"Name\":\"100 Coins\"}],\"TypeCode\":2,\"RewardConditionTypeCode\":1},"
				+ "{\"Key\":\"o2\",\"Title\":\"Recipe Box\",\"Desc\":\"Sign up\",\"IconImgURL\":\"\",\"Badge\":0,\"Platform\":\"Web\","
				+ "\"LastMinuteDeal\":false,\"Items\":[{\"Name\":\"20 Gems\"}],\"TypeCode\":7,\"RewardConditionTypeCode\":2},"
				+ "{\"Key\":\"o3\",\"Title\":\"Daily Bonus\",\"Desc\":\"Open the app\",\"IconImgURL\":\"\",\"Items\":[],\"RewardConditionTypeCode\":3}]}");
		View row = assertOfferRows(new OfferWallAdapter(activity, offers, labels, tapRecorder));
		// The row returned is the third one, and a click on its view 0 sends index 2.
		row.findViewById(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(2), tapped);
		assertOfferRows(new RewardListAdapter(activity, 0, 0, offers, labels));
	}

	View assertOfferRows(BaseAdapter adapter) {
		View row = adapter.getView(0, null, parent);
		assertEquals("Tower Builder", text(row, 4));
		assertEquals("Build the highest tower", text(row, 5));
		assertEquals(View.VISIBLE, shown(row, 2));
		assertEquals(View.VISIBLE, shown(row, 8));
		assertEquals(labels.badgeLabel, text(row, 8));
		// The expected text goes through Html.fromHtml too, since the row shows the label as HTML
		// followed by the platform name.
		assertEquals(Html.fromHtml(labels.conditionTypeOneLabel + " Android").toString(), text(row, 6));
		// TypeCode 2 picks categoryHeader2, which is followed by a newline and the first reward's
		// name.
		assertEquals(labels.categoryHeader2 + "\n100 Coins", text(row, 9));
		row = adapter.getView(1, row, parent);
		assertEquals("Recipe Box", text(row, 4));
		assertEquals(View.INVISIBLE, shown(row, 2));
		assertEquals(View.GONE, shown(row, 8));
		assertEquals(Html.fromHtml(labels.conditionTypeTwoLabel + " Web").toString(), text(row, 6));
		// A category beyond 0 to 3 gets the header of category 0.
		assertEquals(labels.categoryHeader0 + "\n20 Gems", text(row, 9));
		// An offer without reward items is listed too; its other condition type shows no condition.
		row = adapter.getView(2, row, parent);
		assertEquals("Daily Bonus", text(row, 4));
		// RewardConditionTypeCode 3 matches neither label, so the condition text is empty.
		assertEquals("", text(row, 6));
		return row;
	}

	/** As CampaignListParser reads them, a campaign without reward items among the others. */
	@Test
	public void campaignListKeepsACampaignWithoutItems() throws Exception {
		List campaigns = CampaignListParser.parseCampaignList(activity, "{\"Result\":true,\"Campaigns\":["
				+ "{\"Key\":\"d1\",\"Title\":\"Daily Bonus\",\"Items\":[]},"
				+ "{\"Key\":\"l3\",\"Title\":\"Level up\",\"Items\":[{\"Name\":\"300 Coins\"}]}]}");
		// Row 1 shows the second campaign, which proves the itemless one was kept at index 0
		// rather than dropped.
		View row = new CampaignListAdapter(activity, 0, 0, campaigns, labels).getView(1, null, parent);
		assertEquals("Level up", text(row, 4));
		assertEquals("300 Coins", text(row, 7));
	}

	@Test
	public void rewardListAdapter2ShowsOneCampaignPerRow() {
		flag("participateFlag", "r7");
		flag("participateFlag", "r4");
		flag("completeFlag", "r4");
		CampaignListAdapter adapter = new CampaignListAdapter(activity, 0, 0, Arrays.asList(
				campaign("r16", "Trailer", 16, "50 Coins"), campaign("r7", "Join", 7, "20 Coins"),
				campaign("r4", "Sign up", 4, "Gem", "Coin"), campaign("r3", "Level up", 3, "300 Coins")), labels);

		View row = adapter.getView(0, null, parent);
		assertEquals("Trailer", text(row, 4));
		assertEquals("Install and open", text(row, 5));
		assertEquals(View.VISIBLE, shown(row, 2));
		assertEquals("50 Coins", text(row, 7));
		assertEquals(View.GONE, shown(row, 8));

		row = adapter.getView(1, row, parent);
		// A participated campaign hides view 2 and shows the padded participatedLabel where the
		// reward would be.
		assertEquals(View.GONE, shown(row, 2));
		assertEquals(" " + labels.participatedLabel + " ", text(row, 7));

		// Completed wins over participated: the overlay and the prefixed reward.
		row = adapter.getView(2, row, parent);
		assertEquals(View.VISIBLE, shown(row, 8));
		assertEquals(labels.rewardPrefix + "Gem", text(row, 7));

		// r3 has no flags and one item, so it gets no overlay and its plain reward text.
		row = adapter.getView(3, row, parent);
		assertEquals(View.GONE, shown(row, 8));
		assertEquals("300 Coins", text(row, 7));
	}

	@Test
	public void badgeListAdapterShowsPrefixedTitleAndSubtitle() {
		BadgeListAdapter adapter = new BadgeListAdapter(activity, Arrays.asList(
				new BadgeItem("First login", "+10 points"), new BadgeItem("Week streak", "+70 points")), labels);
		View row = adapter.getView(0, null, parent);
		assertEquals(labels.badgeTitlePrefix + "First login", text(row, 0));
		assertEquals("+10 points", text(row, 1));
		row = adapter.getView(1, row, parent);
		assertEquals(labels.badgeTitlePrefix + "Week streak", text(row, 0));
		assertEquals("+70 points", text(row, 1));
	}

	/** Theme colours of a host app, translucent (alpha below 0x10), in the rows' texts. */
	@Test
	public void adaptersTakeTranslucentThemeColours() {
		// themeStyle is a static shared by all adapters and is changed in place here. The finally
		// block replaces it with a new ThemeStyle so later tests see the defaults even when an
		// assertion fails.
		ThemeStyle theme = AdPOPcornStyler.themeStyle;
		theme.themeColor = 0x0a7bb833;
		theme.textThemeColor = 0x08355b07;
		theme.rewardThemeColor = 0x00eb4f23;
		try {
			View row = new SimpleOfferAdapter(activity, Arrays.asList(new OfferItem("Quiz", "Answer", "100", "1")), labels)
					.getView(0, null, parent);
			// The exact colours, low alpha byte included, must reach the text views.
			assertEquals(0x08355b07, ((TextView)row.findViewById(2)).getCurrentTextColor());
			assertEquals(0x00eb4f23, ((TextView)row.findViewById(4)).getCurrentTextColor());
			row = new StyledListAdapter(activity, Arrays.asList(new BadgeItem("First login", "+10 points")), labels)
					.getView(0, null, parent);
			assertEquals(0x08355b07, ((TextView)row.findViewById(1)).getCurrentTextColor());
		} finally {
			AdPOPcornStyler.themeStyle = new ThemeStyle();
		}
	}

	@Test
	public void styledListAdapterPutsTheRowInAThemeEdgedBox() {
		StyledListAdapter adapter = new StyledListAdapter(activity, Arrays.asList(new BadgeItem("First login", "+10 points")), labels);
		View row = adapter.getView(0, null, parent);
		// In this adapter view 0 is the edged box, so the title and subtitle move to views 1 and
		// 2.
		assertTrue(row.findViewById(0).getBackground() instanceof LayerDrawable);
		assertEquals(labels.badgeTitlePrefix + "First login", text(row, 1));
		assertEquals("+10 points", text(row, 2));
	}

	/** ParticipateListAdapter and SimpleOfferAdapter share the row; each labels its button by the item's flag "1". */
	@Test
	public void offerItemAdaptersLabelTheButtonByTheFlag() {
		// The fourth argument is the flag: "1" for the first item and "0" for the second. The
		// third argument is the amount shown as "+ 100".
		List<OfferItem> items = Arrays.asList(new OfferItem("Quiz", "Answer three questions", "100", "1"),
				new OfferItem("Survey", "Tell us about you", "50", "0"));
		// Each adapter is checked with its own pair of labels: the flagged label first, then the
		// one for any other flag.
		assertRows(new ParticipateListAdapter(activity, items, labels), labels.participatedButtonLabel, labels.notParticipatedButtonLabel);
		assertRows(new SimpleOfferAdapter(activity, items, labels), labels.checkLabel, labels.completedLabel);
	}

	void assertRows(BaseAdapter adapter, String flaggedLabel, String otherLabel) {
		View row = adapter.getView(0, null, parent);
		assertEquals("Quiz", text(row, 2));
		assertEquals("Answer three questions", text(row, 3));
		assertEquals("+ 100", text(row, 4));
		assertEquals(flaggedLabel, text(row, 5));
		row = adapter.getView(1, row, parent);
		assertEquals("Survey", text(row, 2));
		assertEquals("+ 50", text(row, 4));
		assertEquals(otherLabel, text(row, 5));
	}
}

package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.sun.net.httpserver.HttpExchange;

/**
 * Stand-in for the offer wall's client reward server (RewardUrlBuilder, RewardRequestBuilder): the
 * rewards each user has earned are in data/rewards.txt, the ones given are kept in memory.
 *
 * Reward info (GetClientRewardInfo?mc&usn&package&google_ad_id&sign) answers, as RewardInfoParser
 * reads it, {Result, ResultMsg, IsRewardAvailable, PackageName, RewardCheckURL, RewardItems:
 * [{CampaignKey, CampaignTitle, Quantity, CV, RTID}]} with the user's rewards not given yet; the
 * check URL names the user. Reward complete (that URL &mc&package&reward_item&reward_key&google_ad_id
 * &sign) marks the reward given whose RTID is reward_key, or reward_item (the Unity call sends the
 * RTID there and the quantity as reward_key), and answers {Result, ResultCode, ResultMsg} with the
 * codes below.
 */
class Rewards {

	static final int GIVEN = 1, ALREADY_GIVEN = 2, NO_SUCH_REWARD = 3, INVALID_APP_KEY = 4;

	static final String CHECK_URL = "https://live.api.example/AdPOPcorn/2/api/Media/MediaService.svc/CompleteClientReward";

	private static final Set<String> given = new HashSet<String>();

	/** GetClientRewardInfo: the user's rewards not given yet. */
	static void info(HttpExchange exchange) throws IOException {
		Map<String, String> query = Campaigns.query(exchange.getRequestURI().getRawQuery());
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		List<Object> items = new ArrayList<Object>();
		boolean known = Backend.knownAppKey(query.get("mc"));
		if (known) {
			for (Map<String, Object> item : rewards(query.get("usn")).values()) {
				synchronized (given) {
					if (!given.contains(query.get("usn") + " " + item.get("RTID")))
						items.add(item);
				}
			}
		}
		answer.put("Result", known);
		answer.put("ResultMsg", known ? items.size() + " rewards" : "invalid app key");
		answer.put("IsRewardAvailable", !items.isEmpty());
		answer.put("PackageName", query.get("package"));
		answer.put("RewardCheckURL", CHECK_URL + "?usn=" + URLEncoder.encode(String.valueOf(query.get("usn")), StandardCharsets.UTF_8));
		answer.put("RewardItems", items);
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/** CompleteClientReward: marks one reward of the user given, once. */
	static void complete(HttpExchange exchange) throws IOException {
		Map<String, String> query = Campaigns.query(exchange.getRequestURI().getRawQuery());
		Map<String, Map<String, Object>> rewards = rewards(query.get("usn"));
		String rtid = rewards.containsKey(query.get("reward_key")) ? query.get("reward_key") : query.get("reward_item");
		int code;
		if (!Backend.knownAppKey(query.get("mc")))
			code = INVALID_APP_KEY;
		else if (!rewards.containsKey(rtid))
			code = NO_SUCH_REWARD;
		else synchronized (given) {
			code = given.add(query.get("usn") + " " + rtid) ? GIVEN : ALREADY_GIVEN;
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("Result", code == GIVEN);
		answer.put("ResultCode", code);
		answer.put("ResultMsg", new String[] { "", "reward given", "reward already given", "no such reward",
				"invalid app key" }[code]);
		StandInServer.answer(exchange, 200, "application/json", Json.write(answer));
	}

	/** The user's rewards in data/rewards.txt, by RTID. */
	private static Map<String, Map<String, Object>> rewards(String usn) throws IOException {
		Map<String, Map<String, Object>> rewards = new LinkedHashMap<String, Map<String, Object>>();
		for (String line : Files.readAllLines(StandInServer.data("rewards.txt"))) {
			String[] f = line.trim().split("\\s+", 6);
			if (line.startsWith("#") || f.length < 6 || !f[0].equals(usn))
				continue;
			Map<String, Object> item = new LinkedHashMap<String, Object>();
			item.put("CampaignKey", f[2]);
			item.put("CampaignTitle", f[5]);
			item.put("Quantity", Long.valueOf(f[3]));
			item.put("CV", f[4]);
			item.put("RTID", f[1]);
			rewards.put(f[1], item);
		}
		return rewards;
	}
}

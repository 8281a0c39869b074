/*
 * Pulls payment parameters out of a server JSON reply. It walks from data to lianpay, reads ten
 * string fields plus three from the nested risk_item object, and copies them under the same keys
 * into one map. The caller gets a list holding exactly that one map, or null when any step of the
 * parse fails.
 */
package com.dalnoria.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Json_lianlian {
	public static List<Map<String, String>> jsonutils(String shuju) {
		// Stays null unless every lookup below succeeds, because the list is only created after
		// the last read.
		List<Map<String, String>> list = null;
		try {
			JSONObject jSon = new JSONObject(shuju);
			JSONObject jobj = jSon.getJSONObject("data");
			JSONObject lianpay = jobj.getJSONObject("lianpay");
			String oid_partner = lianpay.getString("oid_partner");
			String busi_partner = lianpay.getString("busi_partner");
			String sign_type = lianpay.getString("sign_type");
			String dt_order = lianpay.getString("dt_order");
			String no_order = lianpay.getString("no_order");

			String money_order = lianpay.getString("money_order");
			String notify_url = lianpay.getString("notify_url");
			String user_id = lianpay.getString("user_id");
			String name_goods = lianpay.getString("name_goods");
			// risk_item is looked up again for each of its three fields; a missing risk_item or
			// key throws and ends the whole parse.
			String user_info_mercht_userno = lianpay.getJSONObject("risk_item")
					.getString("user_info_mercht_userno");
			String user_info_dt_register = lianpay.getJSONObject("risk_item")
					.getString("user_info_dt_register");
			String frms_ware_category = lianpay.getJSONObject("risk_item")
					.getString("frms_ware_category");
			String sign = lianpay.getString("sign");
			list = new ArrayList<Map<String, String>>();

			Map<String, String> map = new HashMap<String, String>();
			map.put("oid_partner", oid_partner);
			map.put("busi_partner", busi_partner);
			map.put("sign_type", sign_type);
			map.put("dt_order", dt_order);
			map.put("no_order", no_order);

			map.put("money_order", money_order);
			map.put("notify_url", notify_url);
			map.put("user_info_mercht_userno", user_info_mercht_userno);
			map.put("user_info_dt_register", user_info_dt_register);
			map.put("frms_ware_category", frms_ware_category);
			map.put("name_goods", name_goods);
			map.put("user_id", user_id);
			map.put("sign", sign);
			list.add(map);
			Log.i("jiexi", "" + list.size());

		} catch (Exception e) {// 捕获异常
			e.printStackTrace();

		}
		return list;
	}
}

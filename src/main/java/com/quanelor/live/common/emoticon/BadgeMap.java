/*
 * Maps bracketed badge tokens such as "[badge200]" to drawable resource IDs so that badge markers
 * in text can be drawn as images. The constructor fills the map once, and each instance holds its
 * own copy. EmoticonManager reads every key from getResourceMap to build its matching regex, then
 * calls getResourceId for each match that is not an emoticon. The static helpers build tokens in
 * the same "[badge" + code + "]" shape as the keys, so their output can be passed straight to
 * getResourceId.
 */
package com.quanelor.live.common.emoticon;

import android.content.Context;

import com.quanelor.live.R;

import java.util.HashMap;

public class BadgeMap {

	private Context context;
	/**
	 * Raw map from token string (brackets included) to a boxed Integer resource ID; the raw type
	 * is why getResourceId has to cast.
	 */
	private HashMap resourceMap;

	/**
	 * The map is filled before the constructor returns, so getResourceId and getResourceMap can be
	 * called on any constructed instance without further setup.
	 */
	public BadgeMap(Context context){
		this.context = context;
		this.initResourceMap();
	}
	
	/**
	 * Returns a literal that equals a key put in initResourceMap, so
	 * getResourceId(getBadge700Code()) yields R.mipmap.badge700.
	 */
	public static String getBadge700Code(){
		return "[badge700]";
	}
	
	
	public static String getBadge701Code(){
		return "[badge701]";
	}
	
	
	/**
	 * Wraps any code in the key shape: "205" gives "[badge205]", which is a key. A code with no
	 * entry, such as "999", gives "[badge999]", and getResourceId then returns null. A null
	 * argument gives "[badgenull]" by string concatenation.
	 */
	public static String toBadgeCode(String badgeCode){
		return "[badge"+badgeCode+"]";
	}
	
	
	/**
	 * Like the other fixed helpers, the returned literal must match a key below exactly, brackets
	 * and case included, or lookups return null.
	 */
	public static String getBadge703Code(){
		return "[badge703]";
	}
	
	
	
	/**
	 * Every key put here becomes an alternative in EmoticonManager's compiled regex. A token added
	 * here is only recognised in text by managers built after the change, because the pattern is
	 * compiled once.
	 */
	private void initResourceMap(){
		resourceMap = new HashMap();

		// Keys need not be numeric; any string in brackets is matched literally, since
		// EmoticonManager quotes each key.
		resourceMap.put("[badgeTestUser]", R.mipmap.badge_test_user);
		
		resourceMap.put("[badge200]", R.mipmap.badge200);
		resourceMap.put("[badge201]", R.mipmap.badge201);
		resourceMap.put("[badge202]", R.mipmap.badge202);
		resourceMap.put("[badge203]", R.mipmap.badge203);
		resourceMap.put("[badge204]", R.mipmap.badge204);
		resourceMap.put("[badge205]", R.mipmap.badge205);
		resourceMap.put("[badge206]", R.mipmap.badge206);
		resourceMap.put("[badge207]", R.mipmap.badge207);
		resourceMap.put("[badge208]", R.mipmap.badge208);
		resourceMap.put("[badge209]", R.mipmap.badge209);
		resourceMap.put("[badge210]", R.mipmap.badge210);
		resourceMap.put("[badge211]", R.mipmap.badge211);
		resourceMap.put("[badge212]", R.mipmap.badge212);
		resourceMap.put("[badge213]", R.mipmap.badge213);
		resourceMap.put("[badge214]", R.mipmap.badge214);
		resourceMap.put("[badge215]", R.mipmap.badge215);
		resourceMap.put("[badge216]", R.mipmap.badge216);
		resourceMap.put("[badge217]", R.mipmap.badge217);
		resourceMap.put("[badge218]", R.mipmap.badge218);
		resourceMap.put("[badge219]", R.mipmap.badge219);
		resourceMap.put("[badge220]", R.mipmap.badge220);
		resourceMap.put("[badge221]", R.mipmap.badge221);
		resourceMap.put("[badge222]", R.mipmap.badge222);
		resourceMap.put("[badge223]", R.mipmap.badge223);
		resourceMap.put("[badge224]", R.mipmap.badge224);
		resourceMap.put("[badge300]", R.mipmap.badge300);
		resourceMap.put("[badge301]", R.mipmap.badge301);
		resourceMap.put("[badge302]", R.mipmap.badge302);
		resourceMap.put("[badge303]", R.mipmap.badge303);
		resourceMap.put("[badge304]", R.mipmap.badge304);
		resourceMap.put("[badge305]", R.mipmap.badge305);
		resourceMap.put("[badge306]", R.mipmap.badge306);
		resourceMap.put("[badge307]", R.mipmap.badge307);
		resourceMap.put("[badge308]", R.mipmap.badge308);
		resourceMap.put("[badge309]", R.mipmap.badge309);
		resourceMap.put("[badge310]", R.mipmap.badge310);
		resourceMap.put("[badge311]", R.mipmap.badge311);
		resourceMap.put("[badge312]", R.mipmap.badge312);
		resourceMap.put("[badge313]", R.mipmap.badge313);
		resourceMap.put("[badge314]", R.mipmap.badge314);
		resourceMap.put("[badge315]", R.mipmap.badge315);
		resourceMap.put("[badge316]", R.mipmap.badge316);
		resourceMap.put("[badge317]", R.mipmap.badge317);
		resourceMap.put("[badge318]", R.mipmap.badge318);
		resourceMap.put("[badge319]", R.mipmap.badge319);
		resourceMap.put("[badge320]", R.mipmap.badge320);
		resourceMap.put("[badge321]", R.mipmap.badge321);
		resourceMap.put("[badge322]", R.mipmap.badge322);
		resourceMap.put("[badge323]", R.mipmap.badge323);
		resourceMap.put("[badge324]", R.mipmap.badge324);
		
		
		resourceMap.put("[badge400]", R.mipmap.badge400);
		resourceMap.put("[badge401]", R.mipmap.badge401);
		resourceMap.put("[badge402]", R.mipmap.badge402);
		resourceMap.put("[badge403]", R.mipmap.badge403);
		resourceMap.put("[badge404]", R.mipmap.badge404);
		resourceMap.put("[badge405]", R.mipmap.badge405);
		resourceMap.put("[badge406]", R.mipmap.badge406);
		resourceMap.put("[badge407]", R.mipmap.badge407);
		resourceMap.put("[badge408]", R.mipmap.badge408);
		resourceMap.put("[badge409]", R.mipmap.badge409);
		resourceMap.put("[badge410]", R.mipmap.badge410);
		resourceMap.put("[badge411]", R.mipmap.badge411);
		resourceMap.put("[badge412]", R.mipmap.badge412);
		resourceMap.put("[badge413]", R.mipmap.badge413);
		resourceMap.put("[badge414]", R.mipmap.badge414);
		resourceMap.put("[badge415]", R.mipmap.badge415);
		resourceMap.put("[badge416]", R.mipmap.badge416);
		resourceMap.put("[badge417]", R.mipmap.badge417);
		resourceMap.put("[badge418]", R.mipmap.badge418);
		resourceMap.put("[badge419]", R.mipmap.badge419);
		resourceMap.put("[badge420]", R.mipmap.badge420);
		resourceMap.put("[badge421]", R.mipmap.badge421);
		resourceMap.put("[badge422]", R.mipmap.badge422);
		resourceMap.put("[badge423]", R.mipmap.badge423);
		
		resourceMap.put("[badge500]", R.mipmap.badge500);
		resourceMap.put("[badge501]", R.mipmap.badge501);
		resourceMap.put("[badge502]", R.mipmap.badge502);
		resourceMap.put("[badge503]", R.mipmap.badge503);
		resourceMap.put("[badge504]", R.mipmap.badge504);
		resourceMap.put("[badge505]", R.mipmap.badge505);
		resourceMap.put("[badge506]", R.mipmap.badge506);
		resourceMap.put("[badge506]", R.mipmap.badge506);
		resourceMap.put("[badge507]", R.mipmap.badge507);
		resourceMap.put("[badge508]", R.mipmap.badge508);
		resourceMap.put("[badge509]", R.mipmap.badge509);
		resourceMap.put("[badge510]", R.mipmap.badge510);
		resourceMap.put("[badge511]", R.mipmap.badge511);
		resourceMap.put("[badge512]", R.mipmap.badge512);
		resourceMap.put("[badge513]", R.mipmap.badge513);
		resourceMap.put("[badge514]", R.mipmap.badge514);
		resourceMap.put("[badge515]", R.mipmap.badge515);
		resourceMap.put("[badge516]", R.mipmap.badge516);
		
		
		resourceMap.put("[badge700]", R.mipmap.badge700);
		resourceMap.put("[badge701]", R.mipmap.badge701);
		resourceMap.put("[badge702]", R.mipmap.badge702);
		resourceMap.put("[badge703]", R.mipmap.badge703);
		
	}
	
	/**
	 * Returns null for any key not in the map. The cast cannot fail on the entries put in
	 * initResourceMap, because each value is an autoboxed int resource ID.
	 */
	public Integer getResourceId(String key){
		return (Integer)this.resourceMap.get(key);
	}
	
	/**
	 * Hands out the field itself, not a copy. Callers that change it change later getResourceId
	 * results, but they do not change an already-compiled EmoticonManager pattern.
	 */
	public HashMap getResourceMap(){
		return resourceMap;
	}
	

}

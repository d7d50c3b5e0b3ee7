package com.igaworks.dao;

import java.security.MessageDigest;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/**
 * Checks that the app is still signed as it was when first checked: the digest of its signing
 * certificates is kept at the first check, and later checks compare with it.
 */
public class IgawSignatureManager {

	private static final String PREFS = "igaw_signature";
	private static final String KEY = "signature_digest";

	/**
	 * True when the signing certificates match the kept digest, or when none was kept yet (it is
	 * kept then); false for an app without signatures.
	 */
	public static boolean checkSignature(Context context) {
		String digest = signatureDigest(context);
		if (digest == null)
			return false;
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String kept = prefs.getString(KEY, null);
		if (kept == null) {
			// The first check accepts whatever signs the app now; only a later change of
			// certificates gives false.
			prefs.edit().putString(KEY, digest).commit();
			return true;
		}
		return kept.equals(digest);
	}

	/**
	 * Forgets the kept digest, so the next check keeps the current one.
	 */
	public static void resetSgn(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(KEY).commit();
	}

	private static String signatureDigest(Context context) {
		try {
			Signature[] signatures = context.getPackageManager().getPackageInfo(
					context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// No signatures gives null, so the check fails instead of keeping a digest of nothing.
			if (signatures == null || signatures.length == 0)
				return null;
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			// All certificates feed one digest in the order the package manager lists them, so
			// adding or dropping one changes it.
			for (Signature signature : signatures)
				sha.update(signature.toByteArray());
			StringBuilder hex = new StringBuilder();
			// SHA-256 gives 32 bytes, kept as 64 hex chars.
			for (byte b : sha.digest())
				hex.append(String.format("%02x", b & 0xff));
			return hex.toString();
		} catch (Exception e) {
			// Any exception counts as no signatures, so the check fails.
			return null;
		}
	}
}

/*
 * Stand-in for the licensing library's policy, which no registry serves here. The stand-in
 * checker refuses whatever the policy holds, so it keeps nothing.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}

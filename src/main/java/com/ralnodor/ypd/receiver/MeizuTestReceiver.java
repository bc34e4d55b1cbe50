/*
 * Meizu push receiver subclass that adds no behavior of its own.
 */
package com.ralnodor.ypd.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}

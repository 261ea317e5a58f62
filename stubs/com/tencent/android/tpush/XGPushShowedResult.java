/*
 * Stand-in for the Tencent XG push SDK (com.tencent.android.tpush), which can't be had here: a pushed
 * notification that was shown (the app reads nothing from it).
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
}

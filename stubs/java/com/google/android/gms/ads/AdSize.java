// Stand-in for Google Mobile Ads' ad size.
package com.google.android.gms.ads;

public class AdSize {
	public AdSize(int width, int height) {
	}
}

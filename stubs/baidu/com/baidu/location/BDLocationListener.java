// Stand-in for the location SDK's listener interface (not the SDK).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

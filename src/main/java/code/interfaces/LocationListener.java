/*
 * Callback that receives one resolved position, or null when the fix failed.
 */
package code.interfaces;

import code.model.analysis.PositionInfo;

/**
 * 定位回调
 */
public interface LocationListener {

    void onLocation(PositionInfo positionInfo);
}

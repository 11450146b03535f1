// Stand-in for the uni-app mini-program SDK's IUniMP (io.dcloud): a running mini-program.
package io.dcloud.feature.sdk.Interface;

public interface IUniMP {
    boolean isRuning();

    boolean closeUniMP();
}

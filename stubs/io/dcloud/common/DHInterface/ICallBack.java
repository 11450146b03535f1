// Stand-in for the uni-app mini-program SDK's ICallBack (io.dcloud): a result code and its argument.
package io.dcloud.common.DHInterface;

public interface ICallBack {
    Object onCallBack(int code, Object pArgs);
}

/* Stand-in for the vivo push SDK's result listener (see PushClient); state 0 means success. */
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}

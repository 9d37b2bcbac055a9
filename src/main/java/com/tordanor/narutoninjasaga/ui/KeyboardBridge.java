/*
 * Two calls that attach a TextField to the bridge and detach it again.
 */
package com.tordanor.narutoninjasaga.ui;
public interface KeyboardBridge {
    void attach(TextField field);
    void detach(TextField field);
}

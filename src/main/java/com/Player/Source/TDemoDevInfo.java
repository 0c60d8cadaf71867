package com.Player.Source;

import java.io.Serializable;

/**
 * Extra information attached to a demo device entry.
 */
public class TDemoDevInfo implements Serializable {
}

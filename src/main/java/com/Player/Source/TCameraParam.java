/*
 * Serializable holder of the camera's picture flip flag.
 */
package com.Player.Source;

import java.io.Serializable;

/**
 * Camera picture parameters; iIfPictureFlip 1 = picture turned over.
 */
public class TCameraParam implements Serializable {
    public int iIfPictureFlip;
}

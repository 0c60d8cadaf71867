/*
 * Holds one privacy-mask area for the player: a preview-blend flag that starts true and four
 * relative coordinates that start at zero.
 */
package com.Player.Source;

import java.util.Arrays;

public class AreaHide{
	public boolean previewBlend;											// 预览叠加，为true时表示区域要在预览时设置叠加
	public long[] relativePos;												// 画面隐私区域相对于画面长宽的相对坐标
	
	public AreaHide(){
		previewBlend = true;
		relativePos = new long[4];
	}
										
	@Override
	public String toString() {
		return "TAreaHide [bIfPreviewBlend=" + previewBlend + ", tRelativePos="
				+ Arrays.toString(relativePos) + "]";
	}
	
}

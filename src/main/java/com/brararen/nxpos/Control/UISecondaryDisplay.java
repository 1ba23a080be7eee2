/*
 * A UIScreen for a second display. It takes its size from the given Display, and on each draw it
 * fills the screen with the Grayscale2 color and draws the assigned Form, if there is one.
 */
package com.brararen.nxpos.Control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Display;

public class UISecondaryDisplay extends UIScreen{
	public UISecondaryDisplay(Context context,Display display){
		super(context);
		display.getRealSize(RealSize);
		Hid=RealSize.x+RealSize.y;
	}
	public static Bitmap Bitmap=null;public UIForm Form=null;
	@Override protected void onDraw(Canvas canvas){
		// Both scales follow the height, so a display 1080 pixels high gives 1.40625 on each axis.
		YScale=RealSize.y/768f;XScale=YScale;FScale=Math.min(XScale,YScale);BScale=Math.max(XScale,YScale);
		if(Form==null) return;
		Paint paint=Drawing.getPaint();
		paint.setColor(Drawing.ParseColor("Grayscale2"));
		canvas.drawRect(0,0,RealSize.x,RealSize.y,paint);
		Form.Screen=this;
		try{
			Form.Draw(canvas);
		}catch(Exception e){}
	}
	public void setVisible(boolean value){
	}
}

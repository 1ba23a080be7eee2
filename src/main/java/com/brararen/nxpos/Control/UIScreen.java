/*
 * Renders the app's forms onto a 1024×768 design space scaled to the device. The first onDraw
 * reads the orientation from the config file, locks the activity to it, sizes the view and the
 * shared Drawing area, and starts Cmf.Instance.OnLoaded on a new thread. Each onDraw recomputes
 * the scales and calls Invalidate(UIForm), which draws onto _canvas, a field set only while onDraw
 * runs. PostInvalidate requests a redraw and waits for it to finish.
 */
package com.brararen.nxpos.Control;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Envi;
import com.brararen.nxpos.Common.NXRunnable;
import com.brararen.nxpos.MainActivity;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmDualDisplay;
import com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading;
import com.brararen.nxpos.event.XEnum;

public class UIScreen extends View {
	public static boolean IsSuspended=false;
	/**
	 * onDrawing, when set, replaces all form, loading-window and toast drawing. _drawing is set by
	 * PostInvalidate and cleared in onDraw's finally, and it is volatile because another thread
	 * polls it.
	 */
	public DrawingHandler onDrawing=null;private volatile boolean _drawing=false;
	private Canvas _canvas=null;
	public boolean IsLoaded=false;
	public boolean IsTransitioning=false;
	public boolean IsAnimating=false;
	public boolean[] Invalidated=null;
	public Point DisplaySize=new Point();
	public Point RealSize=new Point();
	public int Hid=0;
	public float XScale=1f;
	public float YScale=1f;
	public float FScale=1f;
	public float BScale=1f;
	public UIScreen(Context context){
		super(context);
	}
	public interface DrawingHandler{ public void Run(Canvas canvas); }
	@Override protected void onDraw(Canvas canvas){
		if(!IsLoaded){
			setTag(0);
			// Hid is nonzero once the sizes are computed, so a later reload with IsLoaded reset
			// skips this setup.
			if(Hid==0){
				boolean isLandscape=true;
				String json=Cmf.ReadAllText(Cmf.Instance.getFilesDir().getPath()+"/"+"nxpos"+"/"+"config"+".jsn");
				int valueStart;
				if((valueStart=json.indexOf("\"Etc.Basic.Orientation\":\""))>=0){
					// skip past the key and the opening quote of the value
					valueStart+=25;
					int valueEnd=json.indexOf("\"",valueStart);
					if(json.substring(valueStart,valueEnd).equals("Portrait")) isLandscape=false;
				}
				Cmf.Instance.setRequestedOrientation(isLandscape?ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				Point size=new Point();
				Display display=Cmf.Instance.getWindowManager().getDefaultDisplay();
				display.getRealSize(size);
				// Landscape uses the full device size with the long side as the width, so
				// 1080×1920 becomes 1920×1080.
				if(isLandscape){
					DisplaySize=new Point(Math.max(size.x,size.y),Math.min(size.x,size.y));
					RealSize=new Point(DisplaySize.x,DisplaySize.y);
					Drawing.Width=Math.max(RealSize.x,RealSize.y);
					Drawing.Height=Math.min(RealSize.x,RealSize.y);
				}else{
					// Portrait caps the height of RealSize at three quarters of the width. For
					// example, 1080×1920 gives a RealSize of 1080×810, so Drawing.Width is 810 and
					// Drawing.Height is 1080.
					DisplaySize=new Point(Math.min(size.x,size.y),Math.max(size.x,size.y));
					RealSize=new Point(DisplaySize.x,Math.min(DisplaySize.x*768/1024,DisplaySize.y));
					Drawing.Width=Math.min(RealSize.x,RealSize.y);
					Drawing.Height=Math.max(RealSize.x,RealSize.y);
				}
				Hid=RealSize.x+RealSize.y;
				setBackgroundColor(0x00000000);
			}
			// A view's layout changes on the UI thread, which runs onDraw.
			MainActivity.Screen.setLayoutParams(new FrameLayout.LayoutParams(Drawing.Width*2,Drawing.Height));
			Thread th=new Thread(new NXRunnable(){
				public void run(){
					Cmf.Instance.OnLoaded();
				}
			});th.start();
			IsLoaded=true;
		}
		try{
			Drawing.Top=0;
			// The scales map the design space to RealSize. For example, 1920×1080 gives an XScale
			// of 1.875 and a YScale of 1.40625. FScale is the smaller of the two times the
			// font-scale percent (120 gives 1.6875, and zero or less counts as 100), and BScale is
			// the larger.
			XScale=RealSize.x/1024f;YScale=RealSize.y/768f;
			FScale=Math.min(XScale,YScale)*(float)(Envi.Etc.Basic.getFontScale()<=0?1:Envi.Etc.Basic.getFontScale()/100.0);BScale=Math.max(XScale,YScale);
			_canvas=canvas;
			Invalidate(MainActivity.ActiveForm);
		}catch(Exception e){
		}finally{
			// This runs even if drawing threw, and clearing _drawing releases a waiting
			// PostInvalidate caller.
			_canvas=null;
			_drawing=false;
			if(Invalidated!=null) Invalidated[0]=true;
		}
	}
	public void Invalidate(UIForm form){
		DrawingHandler onDrawing=this.onDrawing;
		if(onDrawing!=null){
			onDrawing.Run(_canvas);
			return;
		}
		if(form!=null){
			form.Screen=this;
				if(FrmDualDisplay.IsDualDisplaying()){
					Paint paint=Drawing.getPaint();
					paint.setColor(0xFFFFFFFF);
					Drawing.fillRect(this,_canvas,0,0,1024,768,paint);
				}
				form.Draw(_canvas);
		}
		// The loading window is drawn over the form except in dual-display mode. With the shadow
		// effect off and a form present, the whole design area is first dimmed with the back
		// overlay color.
		if(!FrmDualDisplay.IsDualDisplaying()&&FrmLoading.Wnd!=null&&FrmLoading.Visible) {
			if(Envi.Basic.Program.getShadowEffect()==XEnum.UseEnum.False&&form!=null&&Drawing.Width>0){
				Paint paint=Drawing.getPaint();
				paint.setColor(Drawing.getBackOverlay());
				Drawing.fillRect(this,_canvas,0,0,1024,768,paint);
			}
			FrmLoading.Wnd.Draw(_canvas);
		}
		if(Cmf.IsToasting){
			Paint paint=Drawing.getPaint();
			int w=500;
			int h=200;
			// The 500×200 toast box is centered in design units at x 262, y 284, and its inner
			// fill is inset by 10 on each side.
			int x=(int)((1024-w)/2d);
			int y=(768-h)/2;
			Drawing.fillShadow(this,this._canvas,x,y,w,h,20f);
			paint.setColor(0xCCF5B345);
			Drawing.fillRect(this,this._canvas,x,y,w,h,paint);
			paint.setColor(0xCCFFFFFF);
			Drawing.fillRect(this,this._canvas,x+10,y+10,w-20,h-20,paint);
			TextPaint textPaint=Drawing.getTextPaint();
			textPaint.setColor(0xCC000000);
			textPaint.setTextSize(20f*FScale);
			textPaint.setTypeface(Drawing.DefaultFontFamilyBold);
			textPaint.setTextAlign(Paint.Align.CENTER);
			StaticLayout mTextLayout=new StaticLayout(Cmf.ToastMessage,textPaint,(int)(w*XScale),Layout.Alignment.ALIGN_NORMAL,1f,0f,false);
			this._canvas.save();
			// The origin moves to the design center shifted by TranslateX and TranslateY. The
			// layout's pixel height is divided by YScale to get design units, so the text block is
			// centered vertically.
			this._canvas.translate((Drawing.TranslateX+(1024/2f))*XScale,((768/2f)-(mTextLayout.getHeight()/YScale/2f)+Drawing.TranslateY)*YScale);
			mTextLayout.draw(this._canvas);
			this._canvas.restore();
		}
	}
	public void Invalidate(){
		if(IsSuspended) return;
		// A form with its layout suspended blocks the redraw unless the loading window is visible.
		// The same rule applies in each Invalidate and PostInvalidate method.
		if(MainActivity.ActiveForm!=null&&MainActivity.ActiveForm._isLayoutSuspended&&!FrmLoading.Visible) return;
			invalidate();
	}
	public void Invalidate(int left,int top,int right,int bottom){
		if(IsSuspended) return;
		if(MainActivity.ActiveForm!=null&&MainActivity.ActiveForm._isLayoutSuspended&&!FrmLoading.Visible) return;
			invalidate(left,top,right,bottom);
	}public void PostInvalidate(){
		if(IsSuspended) return;
		if(MainActivity.ActiveForm!=null&&MainActivity.ActiveForm._isLayoutSuspended&&!FrmLoading.Visible) return;
			// Blocks the calling thread until onDraw's finally clears _drawing, the view leaves its
			// window, or the thread is interrupted. Called on the UI thread, onDraw could never run
			// and this would spin forever.
			_drawing=true;
			postInvalidate();
			try{
				while(_drawing&&isAttachedToWindow()){
					Thread.sleep(1);
				}
			}catch(InterruptedException e){}
	}
	public void PostInvalidate(int left,int top,int right,int bottom){
		if(IsSuspended) return;
		if(MainActivity.ActiveForm!=null&&MainActivity.ActiveForm._isLayoutSuspended&&!FrmLoading.Visible) return;
			_drawing=true;
			postInvalidate(left,top,right,bottom);
			try{
				while(_drawing&&isAttachedToWindow()){
					Thread.sleep(1);
				}
			}catch(InterruptedException e){}
	}
	public void Minimize(){}
}

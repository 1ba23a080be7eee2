/*
 * Shows a single shared loading overlay whose content lives in static fields, so any caller can
 * drive it through the static Show, Stop, Hide and cancel methods. Show copies the title, label,
 * message and button flags into those statics, builds the one window instance on first use, and
 * draws it at once only while `_isLoading` or `Comm.IsBusy` is set. A 300 ms timer started from
 * Initialize polls the same flags to update the progress bar, to pop up a default window after a
 * delay, and to hide the window once work has ended. Cancel input flows through UIButton_Click or
 * WndProc into cancel(), which runs the handler that was registered with Show.
 */
package com.brararen.nxpos.uacf5ud1b5uc5c5ubb34;

import com.brararen.nxpos.Common.Cmf;
import com.brararen.nxpos.Common.Comm;
import com.brararen.nxpos.Common.EasyTimer;
import com.brararen.nxpos.Control.Drawing;
import com.brararen.nxpos.Control.UIButton;
import com.brararen.nxpos.Control.UIForm;
import com.brararen.nxpos.Control.UILabel;
import com.brararen.nxpos.Control.UITextField;
import com.brararen.nxpos.MainActivity;

public class FrmLoading extends UIForm {

	public FrmLoading() {
		super();
	}

	public FrmLoading(UIForm parent) {
		super(parent);
	}

	@Override
	public String getJsn() {
		return "$frm/공통업무/FrmLoading.jsn";
	}

	public UIButton btnClose = null;
	public UILabel lbl1 = null;
	public UIButton btnEsc = null;
	public UILabel lblTitle = null;
	public UILabel lblMessage = null;
	public UILabel lbl2 = null;

	@Override
	public void OnLoad() {

		btnClose = (UIButton)UIControlsIndex.get("btnClose");
		lbl1 = (UILabel)UIControlsIndex.get("lbl1");
		btnEsc = (UIButton)UIControlsIndex.get("btnEsc");
		lblTitle = (UILabel)UIControlsIndex.get("lblTitle");
		lblMessage = (UILabel)UIControlsIndex.get("lblMessage");
		lbl2 = (UILabel)UIControlsIndex.get("lbl2");

	}

	@Override
	public boolean getIsLoading() {return false;}

	@Override
	public boolean getIsLoadingForm() {return true;}

	@Override
	public void Initialize(Object... p) {
		// A starting height only; Display, called next, recomputes `_height` from lbl1 and lbl2.
		_height = btnEsc.getTop();
		FrmLoading_Load();
	}

	/**
	 * The single instance created by the first Show; every static field below is read by this
	 * instance when it lays itself out.
	 */
	public static com.brararen.nxpos.uacf5ud1b5uc5c5ubb34.FrmLoading Wnd = null;
	public static int Y = 0;
	private static UIForm _frmMessage = null;
	/**
	 * Counts timer ticks spent loading while the window is hidden; it is reset to 0 as soon as
	 * loading ends.
	 */
	private static int _autoLoading = 0;
	public static boolean Visible = false;
	/**
	 * Number of 300 ms ticks before the default window appears, so 10 gives about 3 seconds; a
	 * negative value turns automatic display off.
	 */
	public static int AutoLoadingLimit = 10;

	public static String _title = "";
	private static String _label = "";
	private static String _message = "";
	/**
	 * When non-null, this replaces the button caption, and cancel() then keeps both the handler
	 * and the window after running the handler.
	 */
	private static String _cancelText = null;
	private static boolean _cancel = false;
	private static boolean _ok = false;
	private static boolean _needToRender = false;

	/**
	 * Total is 100 when Show is asked for progress and 0 otherwise; the timer prefers these values
	 * over the Comm transfer sizes.
	 */
	public static long Progress = 0;
	public static long Total = 0;

	private EasyTimer tmTimer = null;
	/**
	 * The timer is created only once, and each call just resumes it, so repeated calls never stack
	 * timers.
	 */
	public void startTimer() {
		if (tmTimer == null) {
			tmTimer = EasyTimer.SetTimer(new EasyTimer.TimerHandler() {
				@Override
				public void Run() {
					if (_isLoading || Comm.IsBusy) {
						// Progress source order: with Total=100 and Progress=40 the bar shows 40
						// of 100; otherwise the Comm transfer sizes are used; otherwise the bar is
						// reset, and only when it is not already 0.
						if (Total > 0) {
							lbl1.Maximum = Total;
							lbl1.setProgress(Progress);
						} else if (Comm.TotalSize > 0) {
							lbl1.Maximum = Comm.TotalSize;
							lbl1.setProgress(Comm.Size);
						} else {
							if (lbl1.getProgress() != 0) {
								lbl1.setProgress(0);
							}
						}
						if (_needToRender) {
							_needToRender = false;
							Display();
							return;
						}
						// show a default loading window once loading has lasted long enough
						if (!Visible) {
							_autoLoading++;
							// With a limit of 10, ticks 1 to 9 return early and tick 10 shows a
							// window titled "Loading..." with no buttons or text.
							if (_autoLoading < AutoLoadingLimit || AutoLoadingLimit < 0) return;
							_ok = false;
							_cancel = false;
							_title = "Loading...";
							_label = "";
							_message = "";
							Display();
						}
						return;
					}
					_autoLoading = 0;
					if (Visible) {
						// A 300 ms pause and a second check of Comm.IsBusy mean that a request
						// starting right after the last one keeps the window up instead of hiding
						// it.
						if (!Comm.IsBusy) {
							Cmf.Sleep(300);
							if (Comm.IsBusy) return;
						}
						HideLoading();
					}
				}
			}
					, 300
			);

		}
		tmTimer.Resume();
	}
	public void stopTimer() {
		if (tmTimer != null) {
			tmTimer.Pause();
		}
	}

	private void FrmLoading_Load() {
		Display();
		startTimer();
	}

	private int _height = 91;
	/**
	 * Stacks the controls top to bottom (progress bar or label, then the button, then the
	 * message), sets the form height to fit them plus 2, and centres the form at Y.
	 */
	private void Display() {
		SuspendLayout();
		lblTitle.setText(_title);
		lblMessage.setText(_message);
		lblMessage.setVisible(_message.length() > 0);
		// The close button also appears when only a cancel handler is set and neither flag is on.
		btnClose.setVisible(_cancel || _ok || _cancelDelegate != null);
		btnEsc.setVisible(_cancel || _ok);
		if (_cancelText != null) {
			btnEsc.setText(_cancelText);
		} else if (_cancel || _ok) {
			btnEsc.setText(_ok ? L("확인(ENT)") : L("취소(ESC)"));
		}
		lbl1.setProgress(0);
		lbl1.Maximum = Total;
		lbl1.setVisible(_label.length() == 0 || Total > 0);
		_height = lbl1.getBottom();
		// The label height is the measured text height plus 10, but never below 45; for example,
		// 20 gives 45 and 60 gives 70.
		if (_label.length() > 0) {
			lbl2.setSize(lbl2.getWidth(),
					java.lang.Math.max(45,
							Drawing.MeasureString(_label, lbl2.getFont(), lbl2.getWidth()) + 10
					)
			);
			_height = lbl2.getBottom();
		}
		lbl2.setVisible(_label.length() > 0);
		lbl2.setText(_label);
		int height = _height;
		if (_cancel || _ok) {
			btnEsc.setLocation(btnEsc.getLeft(), height);
			height += btnEsc.getHeight();
		}
		if (_message.length() > 0) {
			lblMessage.setLocation(lblMessage.getLeft(), height);
			lblMessage.setSize(lblMessage.getWidth(),
					Drawing.MeasureString(_message, lblMessage.getFont(), lblMessage.getWidth()) + 10
			);
			height += lblMessage.getHeight();
		}
		height += 2;
		setSize(getWidth(), height);
		LocateToCenter(Y);
		Visible = true;
		// If loading already finished before this draw, the window is hidden again right away.
		if (!_isLoading && !Comm.IsBusy) {
			HideLoading();
		}
		ResumeLayout();
	}

	public static void Show(String title) {
		Show(false, false, title, "", "", null, null);
	}
	public static void Show(String title, String label) {
		Show(false, false, title, label, "", null, null);
	}
	public static void Show(String title, String label, String message) {
		Show(false, false, title, label, message, null, null);
	}
	public static void Show(boolean cancel, boolean progress, String title, String label, String message, UIForm frmMessage, OnCancelEventHandler handler) {
		Show(false, cancel, progress, title, label, message, frmMessage, handler);
	}
	public static void Show(boolean ok, boolean cancel, boolean progress, String title, String label, String message, UIForm frmMessage, OnCancelEventHandler handler) {
		Show(ok, cancel, progress, title, label, message, null, frmMessage, handler);
	}
	public static void Show(boolean ok, boolean cancel, boolean progress, String title, String label, String message, String cancelText, UIForm frmMessage, OnCancelEventHandler handler) {
		UITextField.Hide(true);
		Loading();
		Progress = 0;
		// The progress flag sets a scale of 100, so callers report Progress as a percentage.
		Total = progress ? 100 : 0;
		_frmMessage = frmMessage;
		_cancelText = cancelText;
		_cancelDelegate = handler;
		_ok = ok;
		_cancel = cancel;
		_title = title == null ? "" : title;
		_label = label == null ? "" : label;
		_message = message == null ? "" : message;
		// The order matters: OnLoad binds the controls, and only then can Initialize read btnEsc,
		// draw the window and start the timer.
		if (Wnd == null) {
			Wnd = new FrmLoading();
			Wnd.init();
			Wnd.OnLoad();
			Wnd.Initialize();
			Wnd.IsLoaded = true;
			Wnd.IsShown = true;
			Wnd.ResumeLayout();
		}
		// When nothing is running yet, the timer shows the window later, once loading starts.
		if (_isLoading || Comm.IsBusy) {
			Wnd.Display();
		}
	}

	/**
	 * Pausing the timer stops both the automatic display and the automatic hide until startTimer
	 * runs again.
	 */
	public static void Stop() {
		Done();
		if (Wnd != null) {
			Wnd.stopTimer();
		}
	}

	public static void cancel() {
		// Without a custom caption, Done runs before the handler. With a custom caption, the
		// handler runs and cancel returns, leaving the handler registered and the window shown.
		if (_cancelText == null) {
			Done();
		}
		if (_cancelDelegate != null) {
			_cancelDelegate.Run();
			if (_cancelText != null) {
				return;
			}
			_cancelDelegate = null;
			if (Wnd != null) {
				Wnd.HideLoading();
			}
		}
	}

	@Override
	public boolean UIButton_Click(UIButton sender, String action, String tag) {
		switch (tag) {
			case "escape":
				cancel();
				break;
		}
		return true;
	}

	public static void Hide() {
		if (Wnd != null && Visible) {
			Wnd.HideLoading();
		}
	}

	public void HideLoading() {
		// The guard makes repeated calls harmless; otherwise the bar is filled to Total, Progress
		// is cleared, the form is disabled and the screen is redrawn.
		if (!Visible) return;
		Visible = false;
		lbl1.setProgress(Total);
		Progress = 0;
		Enabled = false;
		MainActivity.Screen.postInvalidate();
	}

	public interface OnCancelEventHandler {
		void Run();
	}
	public static OnCancelEventHandler _cancelDelegate = null;

	@Override
	public boolean getNeedToBeInvalidated() {
		// A hidden window never asks to be redrawn, whatever the flag holds.
		return Visible && _needToBeInvalidated;
	}

	@Override
	public void setNeedToBeInvalidated(boolean value) {
		_needToBeInvalidated = value;
	}

	@Override
	public void WndProc(Object sender, int msg, int wParam, int lParam) {
		switch (msg) {
			case 10431: {
				// Message 10431 acts as a click only when the button caption contains "(ENT)",
				// which is the caption set for the ok mode.
				if (btnEsc.getVisible() && btnEsc.getText().contains("(ENT)")) {
					UIButton_Click(null, "escape", "escape");
				}
				break;
			}
			case 10428: {
				// Message 10428 cancels only while the close button is visible.
				if (btnClose.getVisible()) {
					UIButton_Click(null, "escape", "escape");
				}
				break;
			}
		}
	}


}

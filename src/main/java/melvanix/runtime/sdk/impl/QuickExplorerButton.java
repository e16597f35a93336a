/*
 * Base for an on-screen map button that draws a bitmap in one corner of the map view, offset from
 * the edges by horizontal and vertical gaps. Setting the bitmap copies its size into the source
 * rectangle. On its first call, Draw measures the destination rectangle from that size, the
 * alignment and the view size, and later draws reuse it. A disabled button shows the disabled
 * bitmap when one is set. Subclasses supply onClick, and ignoreScaleLevel changes scale-level
 * handling on the map's layers.
 */
package melvanix.runtime.sdk.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import melvanix.runtime.sdk.core.SgtMapLayer;
import melvanix.runtime.sdk.core.StcMapLayer;
import melvanix.runtime.sdk.definition.IDisplayTransformation;
import melvanix.runtime.sdk.definition.ILayerGroup;
import melvanix.runtime.sdk.definition.IMapLayer;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.IQuickExplorerButton;
import melvanix.runtime.sdk.definition.QuickExplorerAlignType;

public abstract class QuickExplorerButton implements IQuickExplorerButton {

	private Bitmap _Bitmap = null;
	private Bitmap _DisableBitmap = null;
	/**
	 * Left and top stay 0, so after setBitmap this rectangle spans the whole bitmap.
	 */
	private Rect _SrcRect = null;
	private Rect _DstRect = null;
	private QuickExplorerAlignType _AlignType = QuickExplorerAlignType.LeftTop;
	private int _XGap = 0;
	private int _YGap = 0;
	private boolean _Visible = true;
	private boolean _Enable = true;
	private Paint _Paint = null;

	public QuickExplorerButton() {
		_SrcRect = new Rect();
		_Paint = new Paint();
	}

	@Override
	public Bitmap getBitmap() {
		return _Bitmap;
	}

	@Override
	public void setBitmap(Bitmap value) {
		_Bitmap = value;
		_SrcRect.right = _Bitmap.getWidth();
		_SrcRect.bottom = _Bitmap.getHeight();
	}

	public void setDisableBitmap(Bitmap value) {
		_DisableBitmap = value;
	}

	@Override
	public Rect getSrcRect() {
		return _SrcRect;
	}

	@Override
	public Rect getDstRect() {
		return _DstRect;
	}

	@Override
	public int getXGap() {
		return _XGap;
	}

	@Override
	public void setXGap(int value) {
		_XGap = value;
	}

	@Override
	public int getYGap() {
		return _YGap;
	}

	@Override
	public void setYGap(int value) {
		_YGap = value;
	}

	@Override
	public QuickExplorerAlignType getAlign() {
		return _AlignType;
	}

	@Override
	public void setAlign(QuickExplorerAlignType value) {
		_AlignType = value;
	}

	@Override
	public abstract void onClick(IMapView sender, float x, float y);

	@Override
	public void Draw(Canvas canvas, IDisplayTransformation dispTrans) {
		if (_Bitmap == null)
			return;
		// the target rectangle is measured lazily on the first draw
		if (_DstRect == null) {
			_DstRect = new Rect();
			MeasureRect(dispTrans);
		}

		if (_Visible) {
			// A disabled button falls back to the normal bitmap when no disabled bitmap was given.
			if (_Enable || _DisableBitmap == null)
				canvas.drawBitmap(_Bitmap, _SrcRect, _DstRect, _Paint);
			else
				canvas.drawBitmap(_DisableBitmap, _SrcRect, _DstRect, _Paint);
		}
	}

	public void ignoreScaleLevel(IMapView sender,boolean b) {
		ILayerGroup iLG = sender.getMap().getLayers();
		IMapLayer iLayer = null;
		if (iLG != null) {
			// Walks the layers from the last index to the first and flags only SgtMapLayer and
			// StcMapLayer instances; other layer types are left as they are.
			for (int i = iLG.size() - 1; i >= 0; i--) {
				iLayer = iLG.get(i);
				if (iLayer instanceof SgtMapLayer) {
					((SgtMapLayer) iLayer).setIgnoreScaleLevel(b);
				}
				if (iLayer instanceof StcMapLayer) {
					((StcMapLayer) iLayer).setIgnoreScaleLevel(b);
				}
			}
		}
	}

	@Override
	public void MeasureRect(IDisplayTransformation disp) {
		// Needs _DstRect to exist already, which Draw ensures before its first call. Example for
		// RightBottom: a 40x30 bitmap in a 480x800 view with gaps 10 and 20 gives left 430, top
		// 750, right 470 and bottom 780. An alignment not matched here leaves the rectangle as it
		// was.
		if (_AlignType == QuickExplorerAlignType.LeftTop) {
			_DstRect.left = _XGap;
			_DstRect.top = _YGap;
			_DstRect.right = _XGap + _SrcRect.right;
			_DstRect.bottom = _YGap + _SrcRect.bottom;
		} else if (_AlignType == QuickExplorerAlignType.RightTop) {
			_DstRect.left = disp.getViewWidth() - _XGap - _SrcRect.right;
			_DstRect.top = _YGap;
			_DstRect.right = disp.getViewWidth() - _XGap;
			_DstRect.bottom = _YGap + _SrcRect.bottom;
		} else if (_AlignType == QuickExplorerAlignType.LeftBottom) {
			_DstRect.left = _XGap;
			_DstRect.top = disp.getViewHeight() - _YGap - _SrcRect.bottom;
			_DstRect.right = _XGap + _SrcRect.right;
			_DstRect.bottom = disp.getViewHeight() - _YGap;
		} else if (_AlignType == QuickExplorerAlignType.RightBottom) {
			_DstRect.left = disp.getViewWidth() - _XGap - _SrcRect.right;
			_DstRect.top = disp.getViewHeight() - _YGap - _SrcRect.bottom;
			_DstRect.right = disp.getViewWidth() - _XGap;
			_DstRect.bottom = disp.getViewHeight() - _YGap;
		}
	}

	@Override
	public void setVisible(boolean value) {
		_Visible = value;
	}

	@Override
	public boolean getVisible() {
		return _Visible;
	}

	public void setEnable(boolean value) {
		_Enable = value;
	}

	public boolean getEnable() {
		return _Enable;
	}
}

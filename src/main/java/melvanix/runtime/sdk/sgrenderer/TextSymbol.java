/*
 * Draws a text string on an Android Canvas, optionally ringed by a halo, and reports the rectangle
 * that string covers for a given anchor point and alignment. Both DrawDeviceString and TextRegion
 * measure the text with the main paint into one shared scratch rectangle. The alignment value
 * decides both the horizontal Paint.Align and how far the baseline is moved from the anchor point.
 * LoadXML and SaveXML persist only halo width, halo flag and transparency, so colors, font sizes
 * and typeface are not carried in the XML.
 */
package melvanix.runtime.sdk.sgrenderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.ISimpleTextSymbol;
import melvanix.runtime.sdk.definition.ITextSymbol;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.SGOTA;

public class TextSymbol implements ITextSymbol, IPersistXML, ISimpleTextSymbol {

    /**
     * Scratch bounds reused by every measurement; getTextBounds overwrites it each call, so it
     * holds only the most recent text's bounds.
     */
    private Rect _Rect = new Rect();

    private Paint _Paint = new Paint();
    /**
     * Halo paint is separate from the text paint, so its color and size are set independently;
     * typeface is the one setting applied to both at once.
     */
    private Paint _PaintHalo = new Paint();
    /**
     * Number of one-pixel rings drawn around the text; 0 or a negative value runs the halo loop
     * zero times, so nothing is drawn for the halo.
     */
    private int _HaloWidth = 1;

    ///<summary>
    /// 获取/设置晕圈的宽度。
    ///</summary>
    public int getHaloWidth() {
        return _HaloWidth;
    }

    public void setHaloWidth(int value) {
        _HaloWidth = value;
    }

    ///<summary>
    /// 获取/设置是否带晕圈。
    ///</summary>
    private boolean _HasHalo = true;

    public boolean getHasHalo() {
        return _HasHalo;
    }

    public void setHasHalo(boolean value) {
        _HasHalo = value;
    }

    ///<summary>
    /// 获取/设置字型。
    ///</summary>
    public Typeface getTypeface() {
        return _Paint.getTypeface();
    }

    public void setTypeface(Typeface value) {
        _Paint.setTypeface(value);
        _PaintHalo.setTypeface(value);
    }

    public void setTextFontSize(float value) {
        // Only the text paint is resized; the halo keeps its own size, so the two must be set
        // together for the halo to line up with the text.
        _Paint.setTextSize(value);
    }

    public void setHaloFontSize(float value) {
        _PaintHalo.setTextSize(value);
    }

    ///<summary>
    /// 获取/设置晕圈色彩。
    ///</summary>
    public int getHaloColor() {
        return _PaintHalo.getColor();
    }

    public void setHaloColor(int value) {
        _PaintHalo.setColor(value);
    }


    ///<summary>
    /// 获取/设置文本色彩。
    ///</summary>
    public int getColor() {
        return _Paint.getColor();
    }

    public void setColor(int value) {
        _Paint.setColor(value);
    }
    private int _Transparency = 0;

    public int getTransparency() {
        return _Transparency;
    }

    public void setTransparency(int value) {
        // Maps a 0-100 transparency to a 0-255 alpha on the text paint only: 0 gives 255 (opaque),
        // 40 gives 255-102=153, 100 gives 0. Calling setColor afterwards replaces this alpha with
        // the color's own.
        _Transparency = value;
        //透明度转换
        int color = (255 - (int) ((double) ((2.55) * (double) ((_Transparency)))));
        _Paint.setAlpha(color);

    }


    public TextSymbol() {

        // Both paints start at the same size so the halo outlines the text exactly until one of
        // them is resized.
        _Paint.setTextSize(24);
        _PaintHalo.setTextSize(24);

        _Paint.setColor(Color.BLUE);
        _PaintHalo.setColor(Color.YELLOW);
    }

    ///<summary>
    /// 文本字符渲染。
    ///</summary>
    ///<param name="pPoint">文本字符的基点位置。</param>
    ///<param name="ptextAlign">文本字符对齐方式。</param>
    ///<param name="pstrText">文本字符内容。</param>
    public Boolean DrawDeviceString(Canvas canvas, Point pPoint, SGOTA ptextAlign, String pstrText) {

        // Bounds are relative to the baseline, so _Rect.top is negative for glyphs above it; a
        // null text throws here, before any check.
        _Paint.getTextBounds(pstrText, 0, pstrText.length(), _Rect);

        //整理字型对齐基点位置
        if (ptextAlign == SGOTA.SGO_TA_Left) {
            _Paint.setTextAlign(Paint.Align.LEFT);
            // Moves the baseline down by half the glyph height so the text is vertically centred
            // on the point, e.g. top = -20 shifts Y by +10. The shift is written through setY on
            // the passed point.
            pPoint.setY(pPoint.getY() + -_Rect.top / 2);
        } else if (ptextAlign == SGOTA.SGO_TA_Right) {
            _Paint.setTextAlign(Paint.Align.RIGHT);
            pPoint.setY(pPoint.getY() + -_Rect.top / 2);
        } else {
            _Paint.setTextAlign(Paint.Align.CENTER);
            if (ptextAlign == SGOTA.SGO_TA_Bottom) {
                // Shifting by the full height puts the top of the text at the anchor, so the text
                // hangs below the point; Top alignment makes no shift and leaves the text above
                // it.
                pPoint.setY(pPoint.getY() + -_Rect.top);
            } else if (ptextAlign == SGOTA.SGO_TA_Center) {
                pPoint.setY(pPoint.getY() + -_Rect.top / 2);
            }
        }

        //开始绘制
        if (_HasHalo) {
            // The halo copies take the text's alignment so each copy is offset from the same
            // anchor as the final text.
            _PaintHalo.setTextAlign(_Paint.getTextAlign());
            // For each radius i, eight copies are drawn at the four sides and four corners offset
            // by i pixels, building a solid outline of width _HaloWidth.
            for (int i = 1; i <= _HaloWidth; i++) {
                canvas.drawText(pstrText, pPoint.getX() + i, pPoint.getY(), _PaintHalo);
                canvas.drawText(pstrText, pPoint.getX() + i, pPoint.getY() + i, _PaintHalo);
                canvas.drawText(pstrText, pPoint.getX(), pPoint.getY() + i, _PaintHalo);
                canvas.drawText(pstrText, pPoint.getX() - i, pPoint.getY() + i, _PaintHalo);
                canvas.drawText(pstrText, pPoint.getX() - i, pPoint.getY(), _PaintHalo);
                canvas.drawText(pstrText, pPoint.getX() - i, pPoint.getY() - i, _PaintHalo);
                canvas.drawText(pstrText, pPoint.getX(), pPoint.getY() - i, _PaintHalo);
                canvas.drawText(pstrText, pPoint.getX() + i, pPoint.getY() - i, _PaintHalo);
            }
        }
        // The text itself is drawn last so it sits on top of the halo copies.
        canvas.drawText(pstrText, pPoint.getX(), pPoint.getY(), _Paint);
        return null;
    }

    ///<summary>
    /// 以文本为中心的文本包络区域。
    ///</summary>
    public Rect TextRegion(Point pPoint, SGOTA ptextAlign, String pstrText) {

        // Returns null rather than an empty rectangle for a missing point or empty text; an
        // alignment outside the five handled values returns an all-zero rectangle.
        if (pPoint == null || pstrText == null || pstrText.length() == 0)
            return null;
        _Paint.getTextBounds(pstrText, 0, pstrText.length(), _Rect);
        Rect rectRegion = new Rect();
        if (ptextAlign == SGOTA.SGO_TA_Right) {
            // Edges use integer halves of the measured size, e.g. width 60, height 20, anchor
            // (100,50) gives left 40, right 100, top 40, bottom 60. The halo is not included.
            rectRegion.left = pPoint.getX() - _Rect.width();
            rectRegion.right = pPoint.getX();
            rectRegion.top = pPoint.getY() - _Rect.height() / 2;
            rectRegion.bottom = pPoint.getY() + _Rect.height() / 2;
        } else if (ptextAlign == SGOTA.SGO_TA_Left) {
            rectRegion.left = pPoint.getX();
            rectRegion.right = pPoint.getX() + _Rect.width();
            rectRegion.top = pPoint.getY() - _Rect.height() / 2;
            rectRegion.bottom = pPoint.getY() + _Rect.height() / 2;
        } else if (ptextAlign == SGOTA.SGO_TA_Center) {
            rectRegion.left = pPoint.getX() - _Rect.width() / 2;
            rectRegion.right = pPoint.getX() + _Rect.width() / 2;
            rectRegion.top = pPoint.getY() - _Rect.height() / 2;
            rectRegion.bottom = pPoint.getY() + _Rect.height() / 2;
        } else if (ptextAlign == SGOTA.SGO_TA_Top) {
            rectRegion.left = pPoint.getX() - _Rect.width() / 2;
            rectRegion.right = pPoint.getX() + _Rect.width() / 2;
            rectRegion.top = pPoint.getY() - _Rect.height();
            rectRegion.bottom = pPoint.getY();
        } else if (ptextAlign == SGOTA.SGO_TA_Bottom) {
            rectRegion.left = pPoint.getX() - _Rect.width() / 2;
            rectRegion.right = pPoint.getX() + _Rect.width() / 2;
            rectRegion.top = pPoint.getY();
            rectRegion.bottom = pPoint.getY() + _Rect.height();
        }
        return rectRegion;
    }

    @Override
    public void LoadXML(Document doc, Node e) {
        
        for(int i=0;i<e.getAttributes().getLength();i++){
            String name=e.getAttributes().item(i).getNodeName();
            String value=e.getAttributes().item(i).getTextContent();
            if(name.equals("HaloWidth")){
                // HaloWidth is written to the field directly; any attribute that is not an integer
                // makes parseInt throw a NumberFormatException, and unknown attributes, including
                // clsid and version, are skipped.
                this._HaloWidth = Integer.parseInt(value);
            }
            else if(name.equals("Transparency")){
                this.setTransparency(Integer.parseInt(value));
            }
            else if(name.equals("HasHalo")){
                // parseBoolean yields true only for "true" in any case; any other value turns the
                // halo off.
                this.setHasHalo(Boolean.parseBoolean(value));
            }

        }
    }

    @Override
    public void SaveXML(Document doc, Node e) {
        // The node must be an Element or the cast throws a ClassCastException.
        Element eleTemp = (Element) e;
        eleTemp.setAttribute("clsid", "SGRender.TextSymbol.1");
        eleTemp.setAttribute("version", "2.0.0.0");
        eleTemp.setAttribute("HaloWidth", String.valueOf(this._HaloWidth));
        eleTemp.setAttribute("HasHalo", String.valueOf(this._HasHalo));
        eleTemp.setAttribute("Transparency", String.valueOf(this._Transparency));
    }
}

/*
 * Draws a speech-bubble callout anchored at a map coordinate: a filled outlined shape with a
 * pointer at the anchor, a bold title and left-aligned snippet lines. Each OnDraw measures the
 * text with a fresh Paint and sizes the bubble to the wider of the title and the longest snippet
 * line, capped at 70% of the canvas width. It then converts the anchor to screen pixels through
 * the view's DisplayTransformation and paints the shape, the title and the lines in that order.
 * Font sizes and line spacing are stored in converted units, so the setters convert the same way.
 * It never reports a hit and has no geometry.
 */
package melvanix.runtime.sdk.mapelement;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;

import melvanix.runtime.sdk.core.DisplayTransformation;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.IMapElement;
import melvanix.runtime.sdk.definition.IMapView;
import melvanix.runtime.sdk.definition.Point;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.definition.SGOTA;
import melvanix.runtime.sdk.sgrenderer.SimpleFillSymbol;
import melvanix.runtime.sdk.sgrenderer.SimpleLineSymbol;
import melvanix.runtime.sdk.sgrenderer.TextSymbol;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;

/**
 * Callout是一种信息提示框，包含标题和描述，它的位置和文字大小等都是可以自定义的
 */
public class CalloutElement implements IMapElement
{
 private SimpleFillSymbol _BackgroundSymbol = null;
 private TextSymbol _TitleTextSymbol = null;
 private TextSymbol _SnippetTextSymbol = null;
 private SimpleLineSymbol simpleLineSymbol = null;
 private String _Title = "";
 private String _Snippet = "";
 private boolean _Visible = true;
 private boolean _reSizeSnippet = false;//是否自适应大小，当描述文字过长时
 private float _TitleTextFontSize = 20f;
 private float _SnippetFontSize = 18f;
 private float _lineSpacing = 0f;//描述文字换行距离
 /**
  * Map coordinate of the pointer tip, converted to screen pixels on every draw with the view's
  * current transformation.
  */
 private PointD _Center;//地图坐标

 public CalloutElement(Context context, PointD center){
  _Center = center;
  // Defaults pass through Design.convertDiptoPix once here; SetSnippetTextFontSize and
  // SetLineSpacing convert their arguments the same way, so stored sizes stay in one unit.
  _SnippetFontSize = Design.convertDiptoPix(_SnippetFontSize);
  _TitleTextFontSize = Design.convertDiptoPix(_TitleTextFontSize);

  _SnippetTextSymbol = new TextSymbol();
  _SnippetTextSymbol.setTextFontSize(_SnippetFontSize);
  _SnippetTextSymbol.setHasHalo(false);
  _TitleTextSymbol = new TextSymbol();
  _TitleTextSymbol.setTextFontSize(_TitleTextFontSize);
  _TitleTextSymbol.setColor(Color.RED);
  _TitleTextSymbol.setHasHalo(false);
  simpleLineSymbol = new SimpleLineSymbol();
  simpleLineSymbol.setColor(Color.GRAY);
  simpleLineSymbol.setWidth(1);
  _BackgroundSymbol = new SimpleFillSymbol();
  _BackgroundSymbol.setOutline(simpleLineSymbol);
  _BackgroundSymbol.setPanStyle(Paint.Style.FILL);
  _BackgroundSymbol.setColor(Color.WHITE);
 }

 /**
  * Always false, so a click forwarded by GraphicsOverlay does nothing for a callout.
  */
 @Override public boolean HitTest(float x, float y) {
  return false;
 }

 /**
  * Geometry is ignored; the position comes only from the center passed to the constructor.
  */
 @Override public void SetGeometry(IGeometry geometry) {
 }

 @Override public IGeometry GetGeometry() {
  return null;
 }

 @Override public void SetVisible(boolean visible) {
  _Visible = visible;
 }

 @Override public boolean IsVisible() {
  return _Visible;
 }

 @Override public void OnDraw(IMapView sender, Canvas canvas) {
  try {
   Paint mPaint = new Paint();
   int blank = 8;  //padding
   float _MaxWidth = (float) (canvas.getWidth() * 0.7);//窗体宽度的70%

   /*计算title的长度*/
   mPaint.setTextSize(_TitleTextFontSize);
   mPaint.setTypeface(Typeface.DEFAULT_BOLD);
   float titleWidth = mPaint.measureText(_Title);
   /*计算Snippet的长度,以及Snippet的行数*/
   mPaint.setTextSize(_SnippetFontSize);
   mPaint.setTypeface(Typeface.DEFAULT);
   // Each newline-separated piece is measured with the snippet font to find the widest line.
   String[] snippets = _Snippet.split("\n");
   //有几个\n，就有几行
   long snippetLine = 1;//默认为1行
   float maxSnippetWidth = 0;
   // snippetLine starts at 1 and gains one per piece, so two pieces give 3; that count drives the
   // snippet height below.
   for (String snippet : snippets) {
    float tempWidth = mPaint.measureText(snippet);
    if (tempWidth > maxSnippetWidth) {
     maxSnippetWidth = tempWidth;
    }
    snippetLine++;
   }
   /*设置显示的宽度为Title和Snippet中比较长的那个字符串**/
   float infoWindowWidth = (titleWidth > _MaxWidth || maxSnippetWidth > _MaxWidth) ? _MaxWidth
           : (titleWidth > maxSnippetWidth ? titleWidth : maxSnippetWidth);
   infoWindowWidth += blank;//padding为8

   if (_reSizeSnippet) {
    // Shrinks only the snippet symbol's drawn size; _SnippetFontSize stays unchanged, so the
    // height and line positions below use the unscaled size and each draw starts the fit again
    // from it.
    ReSizeFontSize(infoWindowWidth);
   }

   /*计算Snippet的高度*/
   //+blank是为了控制持续的高度
   int snippetHeight = (int) (snippetLine * (_SnippetFontSize + _lineSpacing) + blank);

   boolean hasTitle = _Title != null && !_Title.equals("");
   // A title adds one title-font height on top: 62 + 20 = 82.
   float infoWindowHeight = hasTitle ? (snippetHeight + _TitleTextFontSize) : snippetHeight;
   DisplayTransformation dispTrans = (DisplayTransformation) sender.getIDisplay().getDisplayTransformation();
   Point center = dispTrans.FromMapPoint(_Center);

   // Only left, top and centerX of this rectangle are read below; top sits infoWindowHeight above
   // the anchor.
   RectF infoRect = new RectF(center.getX() - infoWindowWidth / 2f, center.getY() - infoWindowHeight,
           center.getX() + infoWindowWidth / 2f, center.getY() + infoWindowHeight);

   //描绘背景图形
   List<List<Point>> pointListList = new ArrayList<List<Point>>();
   List<Point> pointList = new ArrayList<Point>();
   // The outline runs from the pointer tip 8 px up-left, out to the left edge (half width plus
   // padding), up to the top, across, down, and back to 8 px up-right of the tip; with anchor
   // (200,300), width 128 and height 82 the left x is 200-64-8 = 128 and the top y is 218.
   pointList.add(new Point(center.getX(), center.getY()));
   pointList.add(new Point(center.getX() - 8, center.getY() - 8));
   pointList.add(new Point((int) (center.getX() - infoWindowWidth / 2 - blank), center.getY() - 8));
   pointList.add(new Point((int) (center.getX() - infoWindowWidth / 2 - blank), (int) (center.getY() - infoWindowHeight)));
   pointList.add(new Point((int) (center.getX() + infoWindowWidth / 2 + blank), (int) (center.getY() - infoWindowHeight)));
   pointList.add(new Point((int) (center.getX() + infoWindowWidth / 2 + blank), center.getY() - 8));
   pointList.add(new Point(center.getX() + 8, center.getY() - 8));

   pointListList.add(pointList);
   _BackgroundSymbol.DrawDevicePolygon(canvas, pointListList);

   /*描绘title*/
   Point titlelocation = new Point((int) infoRect.centerX(), (int) (infoRect.top + _TitleTextFontSize));
   _TitleTextSymbol.DrawDeviceString(canvas, titlelocation, null, _Title);

   /*描绘snippet*/
   long snippetLines = 1;
   for (String snippet : snippets) {

    Point snippetlocation;
    // Each baseline is the top, plus the title size when a title exists, plus n line pitches; the
    // first line uses the font size alone and later lines add spacing, so with a title the second
    // line sits at top+20+2*(18+4).
    if (_Title != null && !_Title.equals("")) {
     if (snippetLines == 1) {
      snippetlocation = new Point((int) infoRect.left, (int) (infoRect.top + _TitleTextFontSize + snippetLines * _SnippetFontSize));
     } else {
      snippetlocation = new Point((int) infoRect.left, (int) (infoRect.top + _TitleTextFontSize + snippetLines * (_SnippetFontSize + _lineSpacing)));
     }

    } else {
     if (snippetLines == 1) {
      snippetlocation = new Point((int) infoRect.left, (int) (infoRect.top + snippetLines * _SnippetFontSize));
     } else {
      snippetlocation = new Point((int) infoRect.left, (int) (infoRect.top + snippetLines * (_SnippetFontSize + _lineSpacing)));
     }
    }
    _SnippetTextSymbol.DrawDeviceString(canvas, snippetlocation, SGOTA.SGO_TA_Left, snippet);
    snippetLines++;
   }

  } catch (Exception ex) {
   // Any failure while drawing is logged and swallowed, so the overlay goes on drawing its other
   // elements.
   Log.WriteLog("CalloutElement", "OnDraw", "Exception:" + ex.toString());

  }
 }

 public void SetTitle(String title) {
  _Title = title;
 }

 public String GetTitle() {
  return _Title;
 }

 public void SetSnippet(String snippet) {
  _Snippet = snippet;
 }

 public String GetSnippet() {
  return _Snippet;
 }

 public void SetSnippetFontSymbol(TextSymbol textSymbol) {
  _SnippetTextSymbol = textSymbol;
 }

 public TextSymbol GetSnippetFontSymbol() {
  return _SnippetTextSymbol;
 }

 public void SetBackgroundSymbol(SimpleFillSymbol simpleFillSymbol) {
  _BackgroundSymbol = simpleFillSymbol;
 }

 public SimpleFillSymbol GetBackgroundSymbol() {
  return _BackgroundSymbol;
 }

 public void SetTtileTextSymbol(TextSymbol textSymbol) {
  _TitleTextSymbol = textSymbol;
 }

 public TextSymbol GetTtileTextSymbol() {
  return _TitleTextSymbol;
 }

 /**
  * Recolours whichever background symbol is current, including one supplied through
  * SetBackgroundSymbol.
  */
 public void SetBackgroundColor(int _color) {
  _BackgroundSymbol.setColor(_color);
 }

 public int GetBackgroundColor() {
  return _BackgroundSymbol.getColor();
 }

 public void SetSnippetTextSymbolColor(int _color) {
  _SnippetTextSymbol.setColor(_color);
 }

 public int GetSnippetTextSymbolColor() {
  return _SnippetTextSymbol.getColor();
 }

 /**
  * Acts on the outline symbol created in the constructor, which the constructor attached to the
  * default background.
  */
 public void SetSimpleLineSymbolColor(int _color) {
  simpleLineSymbol.setColor(_color);
 }

 public int GetSimpleLineSymbolColor() {
  return simpleLineSymbol.getColor();
 }

 /**
  * Converted like the constructor defaults and pushed to the symbol, so the next draw uses the new
  * size for both layout and text.
  */
 public void SetSnippetTextFontSize(float fontSize) {
  _SnippetFontSize = Design.convertDiptoPix(fontSize);
  _SnippetTextSymbol.setTextFontSize(_SnippetFontSize);
 }

 /**
  * Spacing is added to the pitch of each line after the first and to the snippet height once per
  * counted line.
  */
 public void SetLineSpacing(float _lineSpacing) {
  this._lineSpacing = Design.convertDiptoPix(_lineSpacing);
 }

 public float GetLineSpacing() {
  return _lineSpacing;
 }

 /**
  * 描绘时自适应描述文字长度，调整字体大小，以保证在气泡范围内。
  */
 private void ReSizeFontSize(float maxWidth) {
  // Finds the widest line at the current size, then lowers the scale by 0.1 and re-measures that
  // line until it fits maxWidth or the scale is no longer positive; if it first fits at scale 0.6
  // with font 18, the symbol gets 18*0.6+0.5 = 11.3.
  String[] snippets2 = _Snippet.split("\n");
  Paint mPaint2 = new Paint();
  float maxWidth2 = 0;
  /*获取描述文字中最长的一行来进行测量，如果超过了最大长度，则在原来Font的基础上缩减字体 **/
  String maxlengthSnippet = "";
  boolean change = false;
  // The starting scale is one, since the font size is already in pixels.
  float _Scale = 1f;
  // The 0.5 is added to every measured size and to the final size alike, so measuring and drawing
  // agree.
  mPaint2.setTextSize((_SnippetFontSize * _Scale) + 0.5f);
  mPaint2.setTypeface(Typeface.DEFAULT);
  for (String snippet : snippets2) {
   if (mPaint2.measureText(snippet) > maxWidth2) {
    maxWidth2 = mPaint2.measureText(snippet);
    maxlengthSnippet = snippet;
   }
  }
  while (maxWidth2 > maxWidth) {
   if (_Scale > 0) {
    _Scale -= 0.1;//缩小0.1倍的字体
    mPaint2.setTextSize((_SnippetFontSize * _Scale) + 0.5f);
    maxWidth2 = mPaint2.measureText(maxlengthSnippet);
    //标识需要将字体大小改为缩放后的字体大小
    change = true;
   } else {
    break;
   }
  }
  // When the text already fits, the symbol keeps whatever size it had.
  if (change)
   _SnippetTextSymbol.setTextFontSize(_SnippetFontSize * _Scale + 0.5f);
 }

 /**
  * Takes effect on the next OnDraw.
  */
 public void setIsReSizeSnippet(boolean ReSize) {
  _reSizeSnippet = ReSize;
 }
}

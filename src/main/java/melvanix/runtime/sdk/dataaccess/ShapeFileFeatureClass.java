/*
 * Opens a shapefile through ShapeFile under a read and write permission set, gated by a license
 * check. It exposes the path, the DBF columns as cached Fields, and advanced attributes loaded
 * from a .cmf file with the same base name. OpenFromFile is the entry point: getFields and SaveXML
 * read the ShapeFile it builds, and LoadXML calls it with the stored Path. setPermission clears
 * the file and calls it again so the new permissions apply. Reopening the same path is skipped,
 * which keeps the cached fields and attributes. Errors are logged and passed to Design rather than
 * thrown, apart from the license exception.
 */
package melvanix.runtime.sdk.dataaccess;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttribute;
import melvanix.runtime.sdk.advancedAttributeEditing.AdvancedAttributeAdapter;
import melvanix.runtime.sdk.advancedAttributeEditing.IAdvancedAttributeEditing;
import melvanix.runtime.sdk.core.Field;
import melvanix.runtime.sdk.core.Fields;
import melvanix.runtime.sdk.definition.IFeatureCursor;
import melvanix.runtime.sdk.definition.IFeatureDraw;
import melvanix.runtime.sdk.definition.IFeatureFile;
import melvanix.runtime.sdk.definition.IFeatureFilter;
import melvanix.runtime.sdk.definition.IFields;
import melvanix.runtime.sdk.definition.IFilePermissions;
import melvanix.runtime.sdk.definition.IPersistXML;
import melvanix.runtime.sdk.definition.IShapeFileFeatureClass;
import melvanix.runtime.sdk.definition.SGOFT;
import melvanix.runtime.sdk.exception.MelvaNixLicenseException;
import melvanix.runtime.sdk.license.LicenseInspect;
import melvanix.runtime.sdk.tool.Log;
import melvanix.runtime.sdk.utility.Design;
import melvanix.runtime.sdk.utility.XML;

/**
 * 用于Shape文件数据操作。
 */
public class ShapeFileFeatureClass
        implements IShapeFileFeatureClass
        , IAdvancedAttributeEditing
        , IFilePermissions
        , IPersistXML {

    // region 全局变量
    /**
     * Shape文件。
     */
    private ShapeFile _ShapeFile = null;

    /**
     * 高级属性。
     */
    private List<AdvancedAttribute> _AdvancedAttributes = new ArrayList<AdvancedAttribute>();
    /**
     * 字段。
     */
    private IFields _Fields = null;

    /**
     * 文件访问权限。
     */
    private EnumSet<FilePermissionEnum> _FilePermissionEnum=EnumSet.of(FilePermissionEnum.r,FilePermissionEnum.w);

    // endregion 全局变量

    // region 属性

    /**
     * 打开文件的路径。
     */
    @Override
    public String getFilePath() {
        // An empty string stands for no open file.
        return _ShapeFile != null ? _ShapeFile._ShpFilePath : "";
    }

    // endregion 属性

    // region 方法

    /**
     * 依据路径打开文件集对象。
     */
    @Override
    public void OpenFromFile(String PathName) throws MelvaNixLicenseException {

        //读取数据授权控制：无读取授权且未锁定打开图层时拒绝打开
        if(!LicenseInspect.QueryLicense(-549117563L)&&
                !Design.getIsLockOpenLayer()){
            // The query is made again here; only if it now succeeds does the unlocked check below
            // return without opening anything.
            if(!LicenseInspect.QueryLicense(-549117563L))
            {
                throw new  MelvaNixLicenseException("Please check read shp/geo license");
            }
            if(!Design.getIsLockOpenLayer()){
                return;
            }
        }

        try {
            // 如果Layer路径相同，则不重新生成Dataset

            if (_ShapeFile == null || !_ShapeFile._ShpFilePath.equals(PathName)) {
                // Only a first open or a different path builds a new ShapeFile; the same path
                // keeps the current file, fields and attributes. Paths are compared as exact
                // strings, so two spellings of the same file cause a reopen.
                File _File = new File(PathName);
                if (_File.exists()) {
                    //创建文件，赋权
                    _ShapeFile = new ShapeFile(PathName, _FilePermissionEnum);
                    // Clears the field cache so that getFields rebuilds it from the new DBF.
                    _Fields = null;
                } else {
                    // A missing file is logged and reported through Design.ExportException, and
                    // any previous ShapeFile stays in place.
                    String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
                    _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
                    String _MethodStr = Thread.currentThread().getStackTrace()[2]
                            .getMethodName();
                    Log.WriteLog(_ClassStr, _MethodStr, PathName + " is not exist");
                    Design.ExportException(
                            "ShapeFileFeatureClass.OpenFromFile()", PathName + " is not exist");
                }
                // 读取高级属性
                String _cmfFilePath = _ShapeFile._ShpFilePath.subSequence(
                        0,
                        _ShapeFile._ShpFilePath.length()
                                - 3) + "cmf";
                // The .cmf path replaces the last three characters of the shp path, so roads.shp
                // gives roads.cmf; with no such file the attribute list stays as it was, which is
                // empty for a new instance.
                if (new File(_cmfFilePath).exists()) {
                    _AdvancedAttributes = AdvancedAttributeAdapter
                            .LoadAdvancedAttributes(_cmfFilePath);
                }
            }

        } catch (Exception e) {
            // Any failure, including reading the file or the .cmf, is logged and reported, not
            // rethrown.
            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_ClassStr, _MethodStr, e.toString());
            Design.ExportException(
                    "ShapeFileFeatureClass.OpenFromFile()", e.toString());

        }
    }

    /**
     * 文件对象
     */
    @Override
    public IFeatureFile getFeatureFile() {
        // Null until a file has been opened.
        return _ShapeFile;
    }

    /**
     * 获取字段。
     */
    @Override
    public IFields getFields() {
        try {
            // Built once and cached until OpenFromFile opens a file. With no
            // file open the loop fails and an empty Fields is returned.
            if (_Fields == null) {
                // Assigned before the loop, so a failure partway through leaves the fields read so
                // far cached and returned by later calls.
                _Fields = new Fields();
                for (int i = 0; i < _ShapeFile._DBFAdapter.getFieldCount(); i++) {
                    Field _Field = new Field();

                    // Name, length and precision come straight from the DBF descriptor, with
                    // precision taken from its decimal count.
                    _Field.setName(_ShapeFile._DBFAdapter.getField(i).getName());
                    _Field.setLength(_ShapeFile._DBFAdapter.getField(i)
                            .getLength());
                    _Field.setPrecision(_ShapeFile._DBFAdapter.getField(i)
                            .getDecimalCount());

                    // DBF type C maps to string, N to integer or to double when it has decimals, F to
                    // double; any other type leaves the field's default type.
                    if (_ShapeFile._DBFAdapter.getField(i).getType() == 'C') {
                        _Field.setType(SGOFT.SGO_FT_BSTR);
                    } else if (_ShapeFile._DBFAdapter.getField(i).getType() == 'N') {
                        _Field.setType(_ShapeFile._DBFAdapter.getField(i).getDecimalCount() > 0
                                ? SGOFT.SGO_FT_Double : SGOFT.SGO_FT_Integer);
                    } else if (_ShapeFile._DBFAdapter.getField(i).getType() == 'F') {
                        _Field.setType(SGOFT.SGO_FT_Double);
                    }
                    _Fields.add(_Field);
                }
            }

        } catch (Exception e) {
            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_ClassStr, _MethodStr, e.toString());
            Design.ExportException(
                    "ShapeFileFeatureClass.getFields()", e.toString());

        }
        return _Fields;
    }

    /**
     * 创建要素绘制对象。
     */
    @Override
    public IFeatureDraw CreateFeatureDraw() {
        return null;
    }

    /**
     * 依据要素过滤对象，返回要素集游标对象。
     */
    @Override
    public IFeatureCursor Search(IFeatureFilter filter) {
        return null;
    }

    /**
     * 高级属性。
     */
    @Override
    public List<AdvancedAttribute> getAttributes() {
        // The held list itself is returned, so changes a caller makes to it affect this object.
        return _AdvancedAttributes;
    }

    // endregion 方法

    // region 配置

    /**
     * 加载配置。
     *
     */
    @Override
    public void LoadXML(Document XmlDocument_param, Node xnRead_param) {
        try {
            // The open goes through OpenFromFile, so a license refusal is caught below and shown
            // with Design.ShowAlert rather than propagated.
            Node _FPNode = XML.getNodeFromNodeList(xnRead_param.getChildNodes(), "Path");
            if (_FPNode != null) {
                OpenFromFile(_FPNode.getTextContent());
            }

        } catch (Exception e) {
            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_ClassStr, _MethodStr, e.toString());
            Design.ShowAlert("ShapeFileFeatureClass.LoadXML",
                    e.toString());
        }
    }

    /**
     * 保存配置。
     *
     */
    @Override
    public void SaveXML(Document XmlDocument_param, Node xnRoot_param) {
        try {
            // xnRoot_param must be an Element. Path receives the open shp path, which LoadXML
            // later passes back to OpenFromFile. With no file open, reading the path fails and is
            // reported through the catch.
            Element _LayerElement = (Element) xnRoot_param;
            _LayerElement.setAttribute("clsid", "SGDataAccess.ShapeFileFeatureClass.1");
            _LayerElement.setAttribute("version", "2.0.0.0");

            Element _FilePathElement = XmlDocument_param.createElement("Path");
            _FilePathElement.setTextContent(_ShapeFile._ShpFilePath);
            _LayerElement.appendChild(_FilePathElement);

        } catch (Exception e) {
            String _ClassStr = Thread.currentThread().getStackTrace()[2].getClassName();
            _ClassStr.substring(_ClassStr.lastIndexOf(".") + 1);
            String _MethodStr = Thread.currentThread().getStackTrace()[2].getMethodName();
            Log.WriteLog(_ClassStr, _MethodStr, e.toString());
            Design.ExportException("ShapeFileFeatureClass.SaveXML", e.toString());
        }

    }

    /**
     * 权限。
     */
    @Override
    public EnumSet<FilePermissionEnum> getPermission() {
        // Read and write by default; the set itself is returned, not a copy.
        return _FilePermissionEnum;
    }

    /**
     * 设置权限。
     *
     */
    @Override
    public void setPermission(EnumSet<FilePermissionEnum> filePermissionEnum) {

        // The set is stored as given; a ShapeFile that is already open keeps its old permissions
        // until it is rebuilt below.
        _FilePermissionEnum=filePermissionEnum;
        //如果文件已打开，重新加载文件
        if(_ShapeFile!=null){
            String path=_ShapeFile._ShpFilePath;
            // Clearing the file defeats OpenFromFile's same-path check and forces a new ShapeFile
            // with the new permissions; opening an existing file also resets the field cache.
            _ShapeFile=null;
            try {
                // If the license check refuses, the exception is only printed, and no file stays
                // open because _ShapeFile was already cleared.
                OpenFromFile(path);
            } catch (MelvaNixLicenseException e) {
                e.printStackTrace();
            }
        }
    }

    // endregion 配置
}

/*
 * Holds one map feature and, given a tap position, picks the piece of its geometry nearest to or
 * containing that position. getGeometryByPoint branches on the geometry's concrete type. Single
 * points and line strings are returned whole. Multipoints pick the closest point, and multi-line
 * strings pick the line holding the closest segment. Polygons pick the first ring that contains
 * the position, using the ray-crossing test in PtInPolygon. The chosen part index is stored for
 * getSelPartIndex, so it should be read after getGeometryByPoint.
 */
package com.galvavik.asd.supersurvlite.SuperSurv;

import java.util.List;

import melvanix.runtime.sdk.definition.IFeature;
import melvanix.runtime.sdk.definition.IGeometry;
import melvanix.runtime.sdk.definition.ILineString;
import melvanix.runtime.sdk.definition.IPoint;
import melvanix.runtime.sdk.definition.PointD;
import melvanix.runtime.sdk.sgsfcoms.Polygon;
import melvanix.runtime.sdk.sgsfcoms.SGLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiLineString;
import melvanix.runtime.sdk.sgsfcoms.SGMultiPoint;
import melvanix.runtime.sdk.sgsfcoms.SGPoint;
import melvanix.runtime.sdk.utility.SpatialAdapter;

public class FeatureEdited {
    private IFeature _Feature = null;

    /**
     * Part index from the last multipoint, multi-line or polygon selection; it starts at 0 and
     * keeps its old value when a single point or line is returned or nothing matches.
     */
    private int _SelPartIndex = 0;

    public FeatureEdited(IFeature feaute) {
        _Feature = feaute;
    }

    public void setFeature(IFeature feaute) {
        _Feature = feaute;
    }

    public IFeature getFeaure() {
        return _Feature;
    }

    /**
     * Returns null when no feature is set, when no part matches, or for a geometry type none of
     * the branches handles.
     */
    public IGeometry getGeometryByPoint(PointD point) {
        IGeometry selectGeom = null;

        if (_Feature == null) {
            return null;
        } else {
            IGeometry geom = _Feature.getGeometry();

            if (geom instanceof SGPoint) {
                selectGeom = geom;
            } else if (geom instanceof SGMultiPoint) {
                SGMultiPoint multiPoint = (SGMultiPoint) geom;

                multiPoint.NumGeometries();

                // -1 means no distance recorded yet, so the first point always becomes the
                // candidate; a tie keeps the earlier index because the comparison is strict.
                double minDist = -1;
                int selectIndex = -1;
                for (int i = 0; i < multiPoint.NumGeometries(); i++) {

                    IPoint pointTmp = (IPoint) multiPoint.GetGeometry(i);

                    double dist = SpatialAdapter.DistanceFrom2Points(point.X, point.Y, pointTmp.getX(),
                            pointTmp.getY());

                    if (dist < minDist || minDist == -1) {
                        minDist = dist;
                        selectIndex = i;
                    }
                }

                // An empty multipoint leaves selectIndex at -1 and returns null.
                if (selectIndex != -1) {
                    _SelPartIndex = selectIndex;
                    selectGeom = multiPoint.GetGeometry(selectIndex);
                }

                return selectGeom;
            } else if (geom instanceof SGLineString) {
                selectGeom = geom;
            } else if (geom instanceof SGMultiLineString) {
                SGMultiLineString mulitLineString = (SGMultiLineString) geom;

                int count = mulitLineString.NumGeometries();

                double minDist = -1;
                int selectIndex = -1;
                for (int i = 0; i < count; i++) {
                    ILineString line = (ILineString) mulitLineString.GetGeometry(i);

                    // A line with fewer than two points has no segment and can never be selected.
                    if (line.getNumPoints() <= 1) {
                        continue;
                    }

                    // Each consecutive vertex pair forms a segment and the line scores its closest
                    // one, e.g. a 4-point line is tested as segments 0-1, 1-2 and 2-3.
                    for (int j = 1; j < line.getNumPoints(); j++) {
                        double dist = SpatialAdapter.DistanceFromPointToLine(point.X, point.Y,
                                line.value(j - 1).X, line.value(j - 1).Y, line.value(j).X, line.value(j).Y);

                        if (dist < minDist || minDist == -1) {
                            minDist = dist;
                            selectIndex = i;
                        }

                    }
                }

                if (selectIndex != -1) {
                    _SelPartIndex = selectIndex;
                    selectGeom = (ILineString) mulitLineString.GetGeometry(selectIndex);
                }

                return selectGeom;
            } else if (geom instanceof Polygon) {
                // Rings are tested in part order and the first whose outline contains the point is
                // returned; later parts are not examined.
                int numPath = ((Polygon) geom).getPartsNum();
                int j = 0;
                for (int i = 0; i < numPath; i++) {
                    List<PointD> ptlist = ((Polygon) geom).getPart(i);
                    if (PtInPolygon(point, ptlist, ptlist.size())) {
                        _SelPartIndex = i;

                        // Part 0 maps to the exterior ring and part i > 0 to interior ring i - 1,
                        // e.g. part 2 returns interiorRing(1).
                        if (i == 0) {// ExteriorRing
                            j = i;
                            selectGeom = ((Polygon) geom).exteriorRing();
                        } else if (i > 0) { // InteriorRing
                            j = i - 1;
                            selectGeom = ((Polygon) geom).interiorRing(j);
                        }

                        return selectGeom;
                    }
                }
            }

        }

        return selectGeom;
    }

    public int getSelPartIndex() {
        return _SelPartIndex;
    }

    /**
     * Ray-casting test that counts how many ring edges a horizontal ray from p toward +X crosses;
     * an odd count means inside, and nCount 0 skips the loop and gives false.
     */
    boolean PtInPolygon(PointD p, List<PointD> ptPolygon, int nCount) {
        int nCross = 0;

        for (int i = 0; i < nCount; i++) {
            PointD p1 = ptPolygon.get(i);
            // The modulo wraps the last vertex to vertex 0, so the closing edge is tested even
            // when the list does not repeat its first point.
            PointD p2 = ptPolygon.get((i + 1) % nCount);

            // Horizontal edges cannot be crossed by a horizontal ray, and skipping them also
            // avoids dividing by zero below.
            if (p1.Y == p2.Y) {
                continue;
            }

            // Together with the next check this keeps min <= p.Y < max, so a vertex shared by two
            // edges is counted once when the ray passes through it.
            if (p.Y < Math.min(p1.Y, p2.Y)) {
                continue;
            }

            if (p.Y >= Math.max(p1.Y, p2.Y)) {
                continue;
            }

            // X where the edge meets the line y = p.Y, by linear interpolation; e.g. edge
            // (0,0)-(4,4) with p.Y = 1 gives 1 * 4 / 4 + 0 = 1.
            double x = (double) (p.Y - p1.Y) * (double) (p2.X - p1.X) / (double) (p2.Y - p1.Y) + p1.X;

            // Only crossings strictly to the right of p count.
            if (x > p.X) {
                nCross++;
            }

        }

        return (nCross % 2 == 1);
    }

    boolean PointInLine(PointD point, PointD lineStart, PointD lineEnd) {
        return true;
    }

}

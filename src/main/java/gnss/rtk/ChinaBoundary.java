/*
 * Tests whether a latitude/longitude pair lies inside a fixed outline polygon stored as {lat, lng}
 * rows. At class load, the static block runs initBounds, which copies each row into vertices and
 * records the bounding box. contains first rejects points outside that box and only then runs the
 * ray-crossing test in isInsidePolygon over vertices. All state is static and shared.
 */
package gnss.rtk;

import java.util.ArrayList;
import java.util.List;

/**
 * @file
 * @brief The area of China
 */
public class ChinaBoundary {
    /**
     * The min fields start at 360 and the max fields at -360, so the first row replaces all four;
     * after loading, minLat is 16.762468 and maxLng is 135.040512.
     */
    public static double minLng = 360d;
    public static double minLat = 360d;
    public static double maxLng = -360d;
    public static double maxLat = -360d;
    /**
     * Each row is {latitude, longitude}; consecutive rows form edges, and the last row joins back
     * to the first.
     */
    public static double[][] boundaryPoints = {
            {53.540307, 122.380829},
            {53.399707, 120.821285},
            {52.749594, 119.919891},
            {49.951220, 116.580048},
            {47.901614, 115.437469},
            {47.070122, 118.381805},
            {45.213004, 112.009735},
            {42.714732, 107.834930},
            {42.779275, 100.100555},
            {42.908160, 96.497040},
            {44.433780, 95.442352},
            {45.614037, 91.091766},
            {47.606163, 91.003876},
            {49.439557, 87.180634},
            {47.398349, 82.961884},
            {44.964798, 79.753876},
            {42.358544, 79.885712},
            {40.513799, 73.689423},
            {36.562600, 73.758774},
            {33.760882, 76.457977},
            {31.989442, 77.688446},
            {28.497661, 84.280243},
            {27.166695, 88.394279},
            {26.755421, 92.118645},
            {27.936181, 97.379379},
            {24.166802, 97.115707},
            {21.350781, 99.972153},
            {21.105, 101.707993},
            {23.120154, 105.355453},
            {21.915019, 106.646605},
            {21.350781, 107.684555},
            {16.762468, 109.002914},
            {18.729502, 111.174774},
            {21.268900, 112.782211},
            {22.998852, 117.176743},
            {25.019304, 119.973391},
            {27.117813, 120.890121},
            {27.761330, 121.821041},
            {30.097613, 123.451653},
            {33.155948, 120.999985},
            {35.209722, 120.143051},
            {36.914764, 122.913322},
            {39.842286, 124.273911},
            {41.294317, 128.272934},
            {42.815551, 131.197872},
            {45.026950, 133.172836},
            {48.048710, 135.040512},
            {48.618385, 134.337387},
            {47.886881, 131.700668},
            {49.196064, 130.536118},
            {50.708634, 127.613754},
            {53.133590, 125.833969},
            {53.657661, 123.329086}
    };
    public static List<GeoPoint> vertices = new ArrayList<>();

    static {
        initBounds();
    }

    /**
     * Each call appends one GeoPoint per row to vertices and widens the bounds; the static block
     * runs it once at class load.
     */
    public static void initBounds() {
        for (int i = 0; i < boundaryPoints.length; i++) {
            double j = boundaryPoints[i][0];
            double k = boundaryPoints[i][1];
            if (j < minLat) {
                minLat = j;
            }
            if (j > maxLat) {
                maxLat = j;
            }
            if (k < minLng) {
                minLng = k;
            }
            if (k > maxLng) {
                maxLng = k;
            }
            vertices.add(new GeoPoint(j, k));
        }
    }

    public static boolean contains(double lat, double lng) {
        // The cheap box check short-circuits before the polygon walk; e.g. (10.0, 116.4) fails at
        // once because 10.0 < minLat 16.762468.
        return lat >= minLat && lng >= minLng && lat <= maxLat && lng <= maxLng && isInsidePolygon(lat, lng);
    }

    public static boolean isInsidePolygon(double targetLat, double targetLng) {
        GeoPoint pt1, pt2;
        int intersectCount = 0;//cross points count of x
        pt1 = vertices.get(0);
        int len = vertices.size();
        // i runs from 1 to len and is taken modulo len, so the final pass pairs the last vertex
        // with vertex 0 and closes the polygon.
        for (int i = 1; i <= len; ++i) {//for each point
            pt2 = vertices.get(i % len);
            // An edge counts only if targetLat is above its lower end and at or below its upper
            // end. This half-open rule keeps a vertex shared by two edges from adding two
            // crossings, and it skips edges whose ends have equal latitude, so the division below
            // never has a zero denominator.
            if (targetLat <= Math.min(pt1.getLat(), pt2.getLat())
                    || targetLat > Math.max(pt1.getLat(), pt2.getLat())) {//若是不在两个点Y之间则不是在两个点之间
                pt1 = pt2;
                continue;
            }
            if (targetLng <= Math.max(pt1.getLng(), pt2.getLng())
                    && pt1.getLat() != pt2.getLat()) {//若是不在的两个点x之间或是平行则不算交点
                // xinters is the edge's longitude at targetLat by linear interpolation; e.g. edge
                // (20, 100)-(30, 110) at targetLat 25 gives 5 * 10 / 10 + 100 = 105.
                double xinters = (targetLat - pt1.getLat()) * (pt2.getLng() - pt1.getLng())
                        / (pt2.getLat() - pt1.getLat()) + pt1.getLng();
                // A crossing counts when it lies at a longitude no smaller than the target's, so
                // the ray runs toward increasing longitude.
                if (pt1.getLng() == pt2.getLng() //若此条边平行于x且点也在其上
                        || targetLng <= xinters) {//交点在目标点之右
                    intersectCount++;
                }
            }
            pt1 = pt2;
        }
        // An odd number of crossings means the point is inside.
        return intersectCount % 2 != 0;
    }

    /**
     * Plain mutable holder for one vertex; the fields are public and are also exposed through
     * getters.
     */
    public static class GeoPoint {
        public double lat;
        public double lng;

        public GeoPoint(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return this.lat;
        }

        public double getLng() {
            return lng;
        }
    }
}

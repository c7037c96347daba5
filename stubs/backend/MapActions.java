package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The map part's gateway actions: POI search (keyword and smart), geocoding and reverse
 * geocoding, the smart recommended stops, answered from the places the backend knows
 * (BackendState.extra "map.places").
 * Requests carry their arguments as JSON text in "arg0"; answers are the LBS envelope
 * {status, infoCode, info, data}.
 */
public final class MapActions {
    private static final String PLACES = "map.places";
    private static final String PROTOCOLS = "map.protocols";

    private MapActions() {
    }

    /** A known place: a POI with its city and district codes. */
    public static final class Place {
        final String id;
        final String name;
        final String address;
        final String type;
        final double lat;
        final double lng;
        final String city;
        final String cityCode;
        final String district;
        final String adCode;
        final String province;

        public Place(String id, String name, String address, String type, double lat, double lng,
                     String province, String city, String cityCode, String district, String adCode) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.type = type;
            this.lat = lat;
            this.lng = lng;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.district = district;
            this.adCode = adCode;
        }
    }

    public static void register(Map<String, ActionHandler> handlers) {
        handlers.put("hello.lbs.poi.search", MapActions::poiSearch);
        handlers.put("hello.lbs.poi.smart", MapActions::poiSearch);
        handlers.put("hello.lbs.code.geo", MapActions::geoCode);
        handlers.put("hello.lbs.code.regeo", MapActions::reGeoCode);
        handlers.put("hello.lbs.recommend.stops.v2", MapActions::recommendStops);
        handlers.put("navigation.protocol.confirm", MapActions::confirmProtocol);
    }

    /** The places of this run; a few well-known ones until a test puts its own. */
    @SuppressWarnings("unchecked")
    public static List<Place> places(BackendState state) {
        return (List<Place>) state.extra.computeIfAbsent(PLACES, k -> {
            List<Place> list = new ArrayList<>();
            list.add(new Place("B000A7BD6C", "北京西站", "莲花池东路118号", "交通设施服务", 39.894914, 116.322082,
                    "北京市", "北京市", "010", "丰台区", "110106"));
            list.add(new Place("B000A83M61", "天安门广场", "东长安街", "风景名胜", 39.903182, 116.397755,
                    "北京市", "北京市", "010", "东城区", "110101"));
            list.add(new Place("B00155L3DZ", "上海虹桥站", "申贵路1500号", "交通设施服务", 31.194062, 121.320524,
                    "上海市", "上海市", "021", "闵行区", "310112"));
            list.add(new Place("B00156EHIA", "人民广场", "人民大道", "风景名胜", 31.231706, 121.472644,
                    "上海市", "上海市", "021", "黄浦区", "310101"));
            return new java.util.concurrent.CopyOnWriteArrayList<>(list);
        });
    }

    /** The navigation protocols (their guids) users consented to in this run. */
    @SuppressWarnings("unchecked")
    public static Set<String> confirmedProtocols(BackendState state) {
        return (Set<String>) state.extra.computeIfAbsent(PROTOCOLS, k -> ConcurrentHashMap.newKeySet());
    }

    /** navigation.protocol.confirm: records the consent to the protocol the request names. */
    private static Object confirmProtocol(JSONObject request, BackendState state) throws Exception {
        String guid = request.optString("protocolGuid", "");
        if (guid.isEmpty()) {
            throw new ActionError(10001, "缺少协议 protocolGuid");
        }
        confirmedProtocols(state).add(guid);
        return true;
    }

    private static JSONObject arg0(JSONObject request) throws Exception {
        String text = request.optString("arg0", "");
        if (text.isEmpty()) {
            throw new ActionError(10001, "缺少参数 arg0");
        }
        return new JSONObject(text);
    }

    private static JSONObject envelope(JSONObject data) throws Exception {
        return new JSONObject().put("status", 1).put("infoCode", "10000").put("info", "OK").put("data", data);
    }

    /** Metres between two points on a sphere of the earth's radius. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String location(Place p) {
        return String.format(Locale.US, "%.6f,%.6f", p.lng, p.lat);
    }

    private static JSONObject poi(Place p, double distance) throws Exception {
        return new JSONObject().put("id", p.id).put("name", p.name).put("type", p.type).put("typeCode", "")
                .put("address", p.address).put("location", location(p))
                .put("distance", distance < 0 ? "" : String.valueOf(Math.round(distance)))
                .put("adCode", p.adCode).put("adName", p.district).put("cityCode", p.cityCode)
                .put("cityName", p.city).put("businessArea", "");
    }

    /**
     * Places whose name or address holds one of the keywords, in the asked city when one is given,
     * nearest first when a location is given; "offset" results of page "page".
     */
    private static Object poiSearch(JSONObject request, BackendState state) throws Exception {
        JSONObject arg = arg0(request);
        JSONArray keywords = arg.optJSONArray("keywords");
        String city = arg.optString("city", "");
        JSONObject at = arg.optJSONObject("location");
        int offset = Math.max(1, arg.optInt("offset", 20));
        int page = Math.max(1, arg.optInt("page", 1));
        List<Place> found = new ArrayList<>();
        for (Place p : places(state)) {
            boolean match = keywords == null || keywords.length() == 0;
            for (int i = 0; keywords != null && i < keywords.length(); i++) {
                String k = keywords.optString(i, "");
                if (!k.isEmpty() && (p.name.contains(k) || p.address.contains(k))) {
                    match = true;
                }
            }
            boolean inCity = city.isEmpty() || city.equals(p.cityCode) || city.equals(p.adCode) || city.equals(p.city);
            if (match && inCity) {
                found.add(p);
            }
        }
        if (at != null) {
            double lat = at.optDouble("lat");
            double lng = at.optDouble("lng");
            found.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.lat, p.lng)));
        }
        JSONArray pois = new JSONArray();
        for (int i = (page - 1) * offset; i < found.size() && i < page * offset; i++) {
            Place p = found.get(i);
            pois.put(poi(p, at == null ? -1 : distance(at.optDouble("lat"), at.optDouble("lng"), p.lat, p.lng)));
        }
        return envelope(new JSONObject().put("pois", pois));
    }

    /** The first place whose name or address holds the address, in the asked city when given. */
    private static Object geoCode(JSONObject request, BackendState state) throws Exception {
        JSONObject arg = arg0(request);
        String address = arg.optString("address", "");
        String city = arg.optString("city", "");
        JSONArray codes = new JSONArray();
        for (Place p : places(state)) {
            boolean inCity = city.isEmpty() || city.equals(p.cityCode) || city.equals(p.city);
            if (!address.isEmpty() && inCity && (p.name.contains(address) || p.address.contains(address))) {
                codes.put(new JSONObject().put("country", "中国").put("formattedAddress", p.province + p.district + p.address)
                        .put("province", p.province).put("city", p.city).put("district", p.district)
                        .put("cityCode", p.cityCode).put("adCode", p.adCode).put("location", location(p))
                        .put("level", "兴趣点"));
                break;
            }
        }
        return envelope(new JSONObject().put("geocodes", codes));
    }

    /**
     * The address of the nearest known place to the point (its city and district), with the
     * places within the radius as POIs, nearest first.
     */
    private static Object reGeoCode(JSONObject request, BackendState state) throws Exception {
        JSONObject arg = arg0(request);
        JSONObject point = arg.optJSONObject("point");
        if (point == null) {
            throw new ActionError(10001, "缺少坐标");
        }
        double lat = point.optDouble("lat");
        double lng = point.optDouble("lng");
        double radius = arg.optDouble("radius", 1000);
        List<Place> all = new ArrayList<>(places(state));
        all.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.lat, p.lng)));
        JSONArray codes = new JSONArray();
        if (!all.isEmpty()) {
            Place nearest = all.get(0);
            JSONArray pois = new JSONArray();
            for (Place p : all) {
                double d = distance(lat, lng, p.lat, p.lng);
                if (d <= radius) {
                    pois.put(new JSONObject().put("id", p.id).put("name", p.name).put("type", p.type)
                            .put("address", p.address).put("location", location(p))
                            .put("distance", String.valueOf(Math.round(d))));
                }
            }
            JSONObject component = new JSONObject().put("country", "中国").put("province", nearest.province)
                    .put("city", nearest.city).put("cityCode", nearest.cityCode).put("district", nearest.district)
                    .put("adCode", nearest.adCode);
            codes.put(new JSONObject()
                    .put("formattedAddress", nearest.province + nearest.district + nearest.address + "附近")
                    .put("addressComponent", component).put("pois", pois));
        }
        return envelope(new JSONObject().put("reGeoCodesList", codes));
    }

    /**
     * The smart recommended stops: the known places within the radius of the asked location,
     * nearest first.
     */
    private static Object recommendStops(JSONObject request, BackendState state) throws Exception {
        JSONObject arg = arg0(request);
        JSONObject at = arg.optJSONObject("location");
        if (at == null) {
            throw new ActionError(10001, "缺少坐标");
        }
        double lat = at.optDouble("lat");
        double lng = at.optDouble("lng");
        double radius = arg.optDouble("radius", 500);
        List<Place> near = new ArrayList<>();
        for (Place p : places(state)) {
            if (distance(lat, lng, p.lat, p.lng) <= radius) {
                near.add(p);
            }
        }
        near.sort(Comparator.comparingDouble(p -> distance(lat, lng, p.lat, p.lng)));
        JSONArray stops = new JSONArray();
        for (Place p : near) {
            double d = distance(lat, lng, p.lat, p.lng);
            stops.put(new JSONObject().put("id", p.id).put("name", p.name).put("lat", p.lat).put("lon", p.lng)
                    .put("distance", d).put("cityName", p.city).put("cityCode", p.cityCode).put("adCode", p.adCode)
                    .put("address", p.address).put("distanceText", Math.round(d) + "m"));
        }
        return envelope(new JSONObject().put("recommendStopsResultList", stops).put("fromType", arg.optInt("fromType", 1)));
    }
}

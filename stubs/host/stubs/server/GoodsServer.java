/*
 * Stand-in for the goods and count server (Common.ADS_URL / PRODUCT_URL and CONUT_ITEM_URL, host
 * donutmanager.eduapp.example): goods/goodsinfo answers the catalogue of stubs/data/goods-catalogue.json
 * (icon, full-screen, banner and exit ads and the product rows by "type:name"); goods/countItem/ keeps
 * each posted count (platform, item, channel) in memory, in order, for the tests to read.
 */
package stubs.server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GoodsServer {

    /** The catalogue's data file in stubs/data. */
    public static final String CATALOGUE = "goods-catalogue.json";

    /** Every count posted to goods/countItem/, oldest first: platform, item, channel. */
    public final List<Map<String, String>> counts = new CopyOnWriteArrayList<>();

    public GoodsServer(StubServer server) {
        server.route("/goods/goodsinfo", params -> goodsInfo());
        server.route("/goods/countItem/", this::countItem);
    }

    /** The code's parsers read {"code":"0","obj":{...}}; obj is the data file as it stands. */
    private String goodsInfo() throws Exception {
        return "{\"code\":\"0\",\"obj\":" + StubServer.data(CATALOGUE).trim() + "}";
    }

    private String countItem(Map<String, String> params) {
        Map<String, String> count = new LinkedHashMap<>();
        count.put("platform", params.get("platform"));
        count.put("item", params.get("item"));
        count.put("channel", params.get("channel"));
        counts.add(count);
        return "{\"code\":\"0\"}";
    }
}

// Stand-in for the app's servers: the small data set the stand-in server computes its answers from.
package com.qq.reader.stubserver;

/**
 * books: bid, title, author, chapters (name, updateTime in ms).
 * ads (the splash 104116, the reader's top bar 246510/246511): id, positionId, layout, title, text, color (RRGGBB of the generated image), ratio (image
 * width:height), bid (book the ad's landing page shows).
 */
final class StubData {

    private StubData() {
    }

    static final String JSON = "{"
            + "\"books\":["
            + "{\"bid\":\"100001\",\"title\":\"The River Road\",\"author\":\"Mara Lin\",\"chapters\":["
            + "{\"name\":\"Chapter 1 The Ferry\",\"updateTime\":1760000000000},"
            + "{\"name\":\"Chapter 2 Low Water\",\"updateTime\":1761000000000},"
            + "{\"name\":\"Chapter 3 The Far Bank\",\"updateTime\":1762000000000}]},"
            + "{\"bid\":\"100002\",\"title\":\"Salt and Iron\",\"author\":\"Ivo Brandt\",\"chapters\":["
            + "{\"name\":\"Chapter 1 The Forge\",\"updateTime\":1758000000000},"
            + "{\"name\":\"Chapter 2 Tidewater\",\"updateTime\":1763500000000}]},"
            + "{\"bid\":\"100003\",\"title\":\"A Garden of Clocks\",\"author\":\"June Okafor\",\"chapters\":["
            + "{\"name\":\"Chapter 1 Noon\",\"updateTime\":1755000000000}]}"
            + "],"
            + "\"ads\":["
            + "{\"id\":\"sp-autumn\",\"positionId\":\"104116\",\"layout\":1,\"title\":\"Autumn Reading Week\","
            + "\"text\":\"New chapters every day\",\"color\":\"3A6EA5\",\"ratio\":[2,3],\"bid\":\"100001\"},"
            + "{\"id\":\"sp-salt\",\"positionId\":\"104116\",\"layout\":1,\"title\":\"Salt and Iron\","
            + "\"text\":\"Chapter 2 is out\",\"color\":\"A5533A\",\"ratio\":[3,5],\"bid\":\"100002\"},"
            + "{\"id\":\"sp-clocks\",\"positionId\":\"104116\",\"layout\":2,\"title\":\"A Garden of Clocks\","
            + "\"text\":\"Read the first chapter free\",\"color\":\"3AA56E\",\"ratio\":[9,16],\"bid\":\"100003\"},"
            + "{\"id\":\"rd-river\",\"positionId\":\"246510\",\"layout\":3,\"title\":\"The River Road\","
            + "\"text\":\"Follow Mara Lin downriver\",\"color\":\"2F7F8F\",\"ratio\":[16,9],\"bid\":\"100001\"},"
            + "{\"id\":\"rd-salt\",\"positionId\":\"246511\",\"layout\":2,\"title\":\"Salt and Iron\","
            + "\"text\":\"The forge is lit\",\"color\":\"8F4F2F\",\"ratio\":[16,9],\"bid\":\"100002\"}"
            + "]"
            + "}";
}

package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.cytavel.magiccube.model.StyleModel;
import com.cytavel.magiccube.model.contractmodel.BaseViewModel;
import com.cytavel.magiccube.model.contractmodel.ImageViewModel;
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel;
import com.cytavel.magiccube.model.contractmodel.TextViewModel;
import com.cytavel.magiccube.parser.DSLParser;
import com.cytavel.magiccube.parser.ParserErrors;
import com.cytavel.magiccube.v2.StyleRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A layout document goes through the style loader: a preloaded document gives its node tree. */
@RunWith(RobolectricTestRunner.class)
public class MagicCubeDocumentTest {

    static final String DOC = "{\"type\":\"view\",\"configuration\":{\"jsLifecycle\":true},"
            + "\"layout\":{\"flexDirection\":\"column\",\"width\":\"750rpx\"},"
            + "\"children\":["
            + "{\"type\":\"text\",\"nodeId\":\"title\",\"maxRows\":\"2\",\"text\":[{\"content\":\"Ride now\",\"color\":\"#333333\"}],"
            + " \"action\":{\"click\":{\"url\":\"app://ride\"}}},"
            + "{\"type\":\"image\",\"src\":\"https://img/x.png\",\"fit\":\"cover\",\"if\":\"${show}\"}]}";

    static class Listener implements StyleLoader.LoadListener {
        final StyleRequest request;
        StyleModel model;
        int code = -100;

        Listener(String url) {
            request = new StyleRequest(url);
        }

        @Override
        public StyleRequest getRequest() {
            return request;
        }

        @Override
        public void onError(String url, int code, String msg) {
            this.code = code;
        }

        @Override
        public void onSuccess(String url, StyleModel styleModel) {
            this.model = styleModel;
        }
    }

    @Before
    public void setUp() {
        StyleLoader.INSTANCE.setContext(RuntimeEnvironment.getApplication());
    }

    private Listener load(String url, String document) {
        StyleModel preloaded = new StyleModel();
        preloaded.setStyleString(document);
        preloaded.setLayoutModel(preloaded.parseViewModel());
        StyleRepository.INSTANCE.saveStyleModel(url, preloaded);
        Listener listener = new Listener(url);
        StyleLoader.INSTANCE.load(listener);
        return listener;
    }

    @Test
    public void cachedDocumentParsesIntoItsNodes() {
        Listener listener = load("https://cube/card-a.json", DOC);
        assertNotNull(listener.model);
        LayoutViewModel root = listener.model.getLayoutModel();
        assertTrue(root.enableJSLifecycle());
        assertEquals("column", root.getLayout().getFlexDirection());
        assertEquals(2, root.getChildren().size());

        TextViewModel title = (TextViewModel) root.getChildren().get(0);
        assertEquals("title", title.getNodeId());
        assertEquals("Ride now", title.getText().get(0).getContent());
        assertEquals("app://ride", title.getAction().getClick().getUrl());

        BaseViewModel image = root.getChildren().get(1);
        assertEquals("cover", ((ImageViewModel) image).getFit());
        assertEquals("${show}", image.getMIf());
    }

    private static int parseErrorOf(String document) {
        StyleModel model = new StyleModel();
        model.setStyleString(document);
        try {
            model.parseViewModel();
        } catch (DSLParser.DSLParseException e) {
            return e.getCode();
        }
        throw new AssertionError("parsed: " + document);
    }

    @Test
    public void malformedDocumentGivesTheParseError() {
        assertEquals(ParserErrors.ErrorCode.PARSE_ERROR, parseErrorOf("{\"type\":\"view\",\"children\":[1,2]}"));
        assertEquals(ParserErrors.ErrorCode.PARSE_ERROR, parseErrorOf("<html>"));
        assertEquals(ParserErrors.ErrorCode.PARSE_ERROR, parseErrorOf("{\"type\":\"text\"}"));
    }
}

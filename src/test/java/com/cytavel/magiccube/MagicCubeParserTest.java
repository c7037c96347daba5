package com.cytavel.magiccube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.cytavel.magiccube.model.MagicUnit;
import com.cytavel.magiccube.model.MagicValue;
import com.cytavel.magiccube.model.contractmodel.StyleViewModel;
import com.cytavel.magiccube.parser.DisplayScale;
import com.cytavel.magiccube.parser.StyleParser;

import org.junit.Test;

/** The layout engine's parsers read document nodes and sizes. */
public class MagicCubeParserTest {

    @Test
    public void styleNodeFillsMarkedPropertiesAndTransforms() {
        StyleViewModel style = StyleParser.INSTANCE.parse(JSON.parseObject(
                "{\"background\":\"#FF0000\",\"borderRadius\":\"8rpx\",\"rotate\":90,\"unknown\":1}"));
        assertEquals("#FF0000", style.getBackground());
        assertEquals("8rpx", style.getBorderRadius());
        assertEquals("90", style.getRotate());
        assertNull(style.getOpacity());
    }

    @Test
    public void sizesScaleByUnitAndPercentStaysPercent() {
        DisplayScale.INSTANCE.density = 2f;
        DisplayScale.INSTANCE.setWidthScale(1.5f);
        assertEquals(30, DisplayScale.INSTANCE.toPx("20rpx"));
        assertEquals(20, DisplayScale.INSTANCE.toPx("10dp"));
        MagicValue percent = DisplayScale.INSTANCE.parseValue("50%");
        assertEquals(MagicUnit.PERCENT, percent.getUnit());
        assertEquals(50f, percent.floatValue(), 0f);
        assertEquals(0, DisplayScale.INSTANCE.parseValue("abc").intValue());
    }
}

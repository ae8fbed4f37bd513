/*
 * Checks three rules without opening a screen. It covers the template JSON round trip and the
 * inputs it rejects, the shortening of group names, and how two adapters pack items into rows of
 * four.
 */
package com.beldenia.emoticon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beldenia.emoticon.data.EmoticonGroupModel;
import com.beldenia.emoticon.module.diy.interal.TemplateCreator;
import com.beldenia.emoticon.module.diy.model.TemplateItemModel;
import com.beldenia.emoticon.module.setting.adapter.SettingEmoticonAdapter;
import com.beldenia.emoticon.module.shouye.adapter.view.adapter.JingxuanAdapter;
import com.beldenia.emoticon.module.shouye.adapter.view.model.HotEmoticonViewModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The rules the jobs rest on: template JSON, group name shortening and rows of four. */
public class RulesTest extends AppTest {

    @Test
    public void templateJsonGoesBothWaysAndAnUnknownVersionOrMissingKeyGivesNull() {
        TemplateItemModel item = new TemplateItemModel();
        item.tip = "第一句";
        item.hint = "你好";
        item.start = 1;
        item.end = 3;
        item.textSize = 24;
        item.color = -1;
        item.positionY = 20;
        ArrayList<TemplateItemModel> items = new ArrayList<>();
        items.add(item);
        String json = TemplateCreator.templateModelToJson(items);
        TemplateItemModel back = TemplateCreator.jsonToTemplateModel(json).get(0);
        assertEquals("你好", back.hint);
        assertEquals(3, back.end);
        // positionX is never set on the item and still reads back as -1.
        assertEquals(-1, back.positionX);
        assertEquals(20, back.positionY);

        // Both bad inputs are made from the good JSON by text replacement: a version other than 1,
        // or a renamed tip key, makes parsing return null instead of a list.
        assertNull(TemplateCreator.jsonToTemplateModel(json.replace("\"version\":1", "\"version\":2")));
        assertNull(TemplateCreator.jsonToTemplateModel(json.replace("\"tip\"", "\"tips\"")));
    }

    @Test
    public void groupNamesAreCutAtTheFirstSeparatorInTheirOrder() {
        // The cases show which marks cut a name: " - ", ",", "(" and the full-width "（" do, while
        // the full-width comma "，" does not, so the fifth name is cut at the " - " after it; a
        // name with no mark stays whole.
        String[][] cases = {{"金馆长 - 暴怒", "金馆长"}, {"熊猫头,怼人", "熊猫头"}, {"小黄鸡(萌萌哒)", "小黄鸡"},
                {"斗图必备（第一弹）", "斗图必备"}, {"金馆长，经典 - 合集", "金馆长，经典"}, {"晚安晚安", "晚安晚安"}};
        for (String[] c : cases) {
            EmoticonGroupModel group = new EmoticonGroupModel();
            group.name = c[0];
            assertEquals(c[1], group.getSimpleName());
        }
    }

    @Test
    public void adaptersPackTheirItemsIntoRowsOfFour() {
        List<EmoticonGroupModel> nine = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            nine.add(new EmoticonGroupModel());
        }
        JingxuanAdapter featured = new JingxuanAdapter();
        featured.addList(nine);
        // Nine items make three rows of 4, 4 and 1; setting the hot model adds one row, 4 in all.
        assertEquals(3, featured.getItemCount());
        featured.setHotEmoticonViewModel(new HotEmoticonViewModel(nine));
        assertEquals(4, featured.getItemCount());

        SettingEmoticonAdapter mine = new SettingEmoticonAdapter();
        mine.addList(new ArrayList<>(nine.subList(0, 8)), 0);
        // Eight items fill exactly two rows. A second addList with nine gives three rows, not the
        // five that 8 plus 9 would need, so the list is replaced rather than appended.
        assertEquals(2, mine.getCount());
        mine.addList(new ArrayList<>(nine), 0);
        assertEquals(3, mine.getCount());
    }
}

package com.iflytek.vassistant.ui;

import static com.iflytek.vassistant.ui.Screens.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.evs.VoiceEvsClient;

import com.alibaba.fastjson.JSON;
import com.iflytek.vassistant.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TemplateScreensTest {
    @Rule
    public LocalServer server = new LocalServer();

    private ActivityController<InteractActivity> main;

    @Before
    public void startSession() {
        Screens.signedIn(server.signIn("13800000000"));
        Screens.freshAgents();
        main = Robolectric.buildActivity(InteractActivity.class).setup();
        await(() -> VoiceEvsClient.instance.isEvsConnected());
    }

    @After
    public void endSession() {
        main.destroy();
    }

    @Test
    public void eachCardsFooterOpensItsScreenWithAllOfIt() {
        StringBuilder rows = new StringBuilder();
        StringBuilder options = new StringBuilder();
        for (int i = 1; i <= 11; i++) {
            rows.append(i == 1 ? "" : ",").append("{left_text:'Train ").append(i).append("',right_text:'").append(i).append(":00'}");
            options.append(i == 1 ? "" : ",").append("{element_id:'e").append(i).append("',primary_text:'Film ").append(i).append("'}");
        }
        int first = main.get().adapter.getItemCount() - 1;
        server.queue("template.static_template", JSON.parseObject(
                "{type:'body_template_1',main_title:'Tea',sub_title:'Green',body_text:'Steep for three minutes'}"));
        server.queue("template.list_template", JSON.parseObject(
                "{type:'list_template_1',main_title:'Trains',sub_title:'Today',list_items:[" + rows + "]}"));
        server.queue("template.option_template", JSON.parseObject(
                "{type:'option_template_3',main_title:'Films',option_elements:[" + options + "]}"));
        await(() -> main.get().adapter.getItemCount() == first + 4);

        BodyTemplateActivity body = open(first, BodyTemplateActivity.class);
        assertEquals("Tea Green Steep for three minutes", body.mainTitleView.getText() + " " + body.subTitleView.getText()
                + " " + body.bodyTextView.getText());
        assertEquals(View.GONE, body.imageView.getVisibility());

        assertEquals(10, rowsOf(card(first + 1)));
        ListTemplate1Activity list = open(first + 1, ListTemplate1Activity.class);
        assertEquals("Trains Today", text(list, R.id.tvTitle) + " " + text(list, R.id.tvSubTitle));
        assertEquals(11, rowsOf(list.findViewById(R.id.rv_content)));

        assertEquals(6, rowsOf(card(first + 2)));
        OptionTemplateActivity grid = open(first + 2, OptionTemplateActivity.class);
        assertEquals("Films", grid.titleView.getText().toString());
        assertEquals(11, rowsOf(grid.listView));
    }

    private <T extends Activity> T open(int position, Class<T> screen) {
        card(position).findViewById(R.id.body_template_footer).performClick();
        return Screens.next(main.get(), screen);
    }

    private View card(int position) {
        main.get().dialogList.scrollToPosition(position);
        Screens.idle();
        return main.get().dialogList.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rowsOf(View view) {
        RecyclerView list = view instanceof RecyclerView ? (RecyclerView) view : view.findViewById(R.id.template_option_list);
        return list.getAdapter().getItemCount();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}

package com.cytavel.imbundle;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.cytavel.imbundle.db.table.ImMessage;
import com.cytavel.imbundle.repository.ImChatRepository;
import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.imGeneratedDatabaseHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * An IM database of the first version, left by an older app, is brought to the current one by the
 * migrations of each version: its messages stay listed and new ones are stored with every column.
 */
@RunWith(RobolectricTestRunner.class)
public class ImDatabaseUpgradeTest {

    @Test
    public void aFirstVersionDatabaseIsMigratedAndKeepsItsMessages() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = app.openOrCreateDatabase("imdb.db", 0, null);
        old.execSQL("CREATE TABLE `im_message`(`messageUId` TEXT, `conversationId` TEXT, `type` INTEGER, `data` TEXT, PRIMARY KEY(`messageUId`))");
        old.execSQL("CREATE TABLE `im_conversation`(`conversationId` TEXT, PRIMARY KEY(`conversationId`))");
        old.execSQL("INSERT INTO `im_message` VALUES ('m-1', 'driver-9', 16, '{\"status\":0}')");
        old.setVersion(1);
        old.close();

        // as ImManager sets the IM database up
        FlowManager.init(new FlowConfig.Builder(app).addDatabaseHolder(imGeneratedDatabaseHolder.class)
                .openDatabasesOnInit(true).build());
        ImMessage received = new ImMessage();
        received.setMessageUId("m-2");
        received.setConversationId("driver-9");
        received.setSenderId("driver-9");
        received.setType(14);
        received.setData("{\"content\":\"hi\"}");
        received.setSentTime(2000);
        ImChatRepository.INSTANCE.saveMessage(received);

        List<ImMessage> list = ImChatRepository.INSTANCE.getMessageList("driver-9", 0, 10);
        assertEquals(2, list.size());
        assertEquals("driver-9", list.get(0).getSenderId());
        assertEquals("{\"status\":0}", list.get(1).getData());
    }
}

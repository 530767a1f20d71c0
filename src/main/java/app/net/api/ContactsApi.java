package app.net.api;

import com.iflytek.vassistant.model.ContactsBody;

import i.j0.l;

public interface ContactsApi {

    @l("https://api.service.example/user/contacts/assistant/update_records")
    i.b_2<com.iflytek.vassistant.model.Error> updateRecords(@i.j0.a_2 ContactsBody body);

    @l("https://api.service.example/user/contacts/assistant/sync_contacts")
    i.b_2<com.iflytek.vassistant.model.Error> syncContacts(@i.j0.a_2 ContactsBody body);
}

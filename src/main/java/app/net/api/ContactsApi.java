/*
 * Retrofit calls that post a ContactsBody to update records or to sync contacts, each answered
 * with an Error model. The absolute URLs bypass the Retrofit base URL.
 */
package app.net.api;

import com.iflytek.vassistant.model.ContactsBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ContactsApi {

    @POST("https://api.service.example/user/contacts/assistant/update_records")
    Call<com.iflytek.vassistant.model.Error> updateRecords(@Body ContactsBody body);

    @POST("https://api.service.example/user/contacts/assistant/sync_contacts")
    Call<com.iflytek.vassistant.model.Error> syncContacts(@Body ContactsBody body);
}

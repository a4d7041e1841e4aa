/*
 * Loads one page of messages for a chat group in the background and merges it with the messages
 * the caller already holds. The constructor reads the stored access token. onPreExecute can show a
 * progress dialog on the UI thread. doInBackground fetches the page, drops messages whose ids are
 * already held and appends the held ones. onPostExecute dismisses the dialog and passes the merged
 * list to the callback; when the background step returned null, it either logs the user out or
 * reports a retry message.
 */
package in.nortavan.sharefood.asynctasks;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import in.nortavan.sharefood.R;
import in.nortavan.sharefood.Utils.Constants;
import in.nortavan.sharefood.Utils.MyDialog;
import in.nortavan.sharefood.Utils.Utils;
import in.nortavan.sharefood.bean.Chat;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetChatASyncTask extends AsyncTask<Void, Void, List<Chat>> {

    private Context context;
    private ResultCallBack resultCallBack;
    private Dialog mdialog;
    private int page;
    private String groupId;
    private boolean showProgress;
    /**
     * Messages the caller already shows. May be null; only entries with a non-null message id take
     * part in de-duplication and in the merged result.
     */
    private List<Chat> oldChatroomResponses;
    private String userName;
    private String password;
    private String accessToken;
    /**
     * Stays 0 unless the background step records an error code. onPostExecute compares it with
     * Constants.RESPONSE_CODE to choose between logging out and a generic error.
     */
    private int responseCode;
    private int oldCount;

    public GetChatASyncTask(Context context, ResultCallBack resultCallBack, int page, String groupId,
                            boolean showProgress, List<Chat> oldChatroomResponses) {
        this.context = context;
        this.resultCallBack = resultCallBack;
        this.page = page;
        this.showProgress = showProgress;
        this.groupId = groupId;
        this.oldChatroomResponses = oldChatroomResponses;

        userName = NortavanUtils.getInstance().getFromSharedPreference(context, "USER_NAME");
        password = NortavanUtils.getInstance().getFromSharedPreference(context, "PASSWORD");
        accessToken = NortavanUtils.getInstance().getFromSharedPreference(context, "ACCESS_TOKEN");

        // With a null list, oldCount keeps its default of 0.
        if (oldChatroomResponses != null) {
            oldCount = oldChatroomResponses.size();
        }
    }

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            mdialog = MyDialog.showImageDialog(context);
        }
    }

    @Override
    protected List<Chat> doInBackground(Void... params) {
        try {
            Chat[] chatroomArray = null;

            RestTemplate restTemplate = NortavanRestTemplate.getInstance()
                    .getRestTemplate(context);

            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance()
                    .getEntity(context, accessToken);

            // The URI template placeholders are filled in order from the trailing arguments, so
            // groupId, page and the fixed page size of 50 must stay in this order.
            ResponseEntity<Chat[]> response = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/chat/{groupId}?page={page}&pageSize={pageSize}",
                    HttpMethod.GET, requestEntity, Chat[].class, groupId, page, 50);

            if (response != null) {
                chatroomArray = response.getBody();
            }

            List<Chat> chatroomResponseList = new ArrayList<Chat>();

            if (chatroomArray != null) {
                // The held ids are collected once before the loop. contains scans this list
                // linearly, so each returned chat is checked against every held id.
                List<Long> messageIds =  getMessageIds();
                // keep only chats that are not already in the old list
                for (Chat chat : chatroomArray) {
                    if (!messageIds.contains(chat.getMessageId())) {
                        chatroomResponseList.add(chat);
                    }
                }
            }
            // Held messages go after the new ones. With held ids 5 and 6 and a returned page of 6
            // and 7, the result is 7, 5, 6. This also runs when the body is empty, so the caller
            // gets its held list back rather than null.
            addOldList(chatroomResponseList);
            return chatroomResponseList;
        } catch (HttpClientErrorException httpClientErrorException) {
            httpClientErrorException.printStackTrace();
            if (httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A 401 always maps to Constants.RESPONSE_CODE, whether or not an error body is
            // present. Other statuses record the body's code only when a body exists.
            if (e instanceof RestTenplateErrorResponse) {
                RestTenplateErrorResponse restTenplateErrorResponse = (RestTenplateErrorResponse) e;
                if (restTenplateErrorResponse.getErrorResponse() != null) {
                    if (restTenplateErrorResponse.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
                    } else {
                        responseCode = restTenplateErrorResponse.getErrorResponse().getCode();
                    }
                } else {
                    if (restTenplateErrorResponse.getStatusCode() == 401) {
                        responseCode = Constants.RESPONSE_CODE;
                    }
                }
            } else {
                Log.d("", "");
                e.printStackTrace();
            }
        }
        // Reached only after an exception; null tells onPostExecute that the request failed.
        return null;
    }

    private void addOldList(List<Chat> chatroomResponseList) {
        if (oldChatroomResponses != null) {
            for (Chat chat : oldChatroomResponses) {
                if (chat.getMessageId() != null) {
                    chatroomResponseList.add(chat);
                }
            }
        }
    }

    private List<Long> getMessageIds() {
        List<Long> messageIds = new ArrayList<>();
        if (oldChatroomResponses != null) {
            for (Chat chat : oldChatroomResponses) {
                if (chat.getMessageId() != null) {
                    messageIds.add(chat.getMessageId());
                }
            }
        }
        return messageIds;
    }

    @Override
    protected void onPostExecute(List<Chat> responseList) {
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        // A non-null list counts as success, even when it is empty.
        if (responseList != null) {
            resultCallBack.onResultListener(responseList);
        } else {
            if (responseCode == Constants.RESPONSE_CODE) {
                MyDialog.makeToast(context, context.getResources().getString(R.string.user_deleted_text));
                Utils.logOut(context);
            } else {
                resultCallBack.onErrorListener("Please try again...");
            }
        }
    }
}

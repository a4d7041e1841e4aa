/*
 * Loads a page of a group's conversation, merges it with the messages the caller already has, and
 * returns the server's Conversation object holding the merged list sorted by id. The background
 * step fetches up to 200 messages and skips those whose ids are already held. It then appends the
 * held messages that have ids, sorts everything by ascending message id and stores the list back
 * into the returned Conversation. The UI-thread hooks show and dismiss an optional progress dialog
 * and route the result to the callback. A null result means failure, and responseCode decides
 * between logout and a retry message.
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
import in.nortavan.sharefood.bean.Conversation;
import in.nortavan.sharefood.interfaces.ResultCallBack;
import in.nortavan.sharefood.rest.NortavanRestTemplate;
import in.nortavan.sharefood.rest.RestTenplateErrorResponse;
import in.nortavan.sharefood.utils.NortavanUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.client.HttpClientErrorException;
import org.springframework.web.client.RestTemplate;

public class GetConversationASyncTask extends AsyncTask<Void, Void, Conversation> {

    private Context context;
    private ResultCallBack resultCallBack;
    private Dialog mdialog;
    private int page;
    private boolean showProgress;
    private String groupId;
    private List<Chat> oldChatroomResponses;
    private String userName;
    private String password;
    private String accessToken;
    private int oldCount;
    private int responseCode;

    public GetConversationASyncTask(Context context, ResultCallBack resultCallBack, int page, String groupId,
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

        // For a null or empty list, oldCount keeps its default of 0.
        if (oldChatroomResponses!= null && !oldChatroomResponses.isEmpty()) {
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
    protected Conversation doInBackground(Void... params) {
        try {
            // Replaced by the body's list once a response arrives. If that list is null, the merge
            // below keeps only the held messages.
            List<Chat> chatroomArray = new ArrayList<>();
            Conversation conversation = null;

            RestTemplate restTemplate = NortavanRestTemplate.getInstance()
                    .getRestTemplate(context);

            HttpEntity<Object> requestEntity = NortavanRestTemplate.getInstance()
                    .getEntity(context, accessToken);

            // Conversation pages request 200 messages, four times the 50 used by the chat-list
            // tasks.
            int page_size = 200;

            // groupId, page and page_size fill the placeholders in order.
            ResponseEntity<Conversation> response = restTemplate.exchange("https://203.0.113.10/sharefood/api/secure/conversation/{groupId}?page={page}&pageSize={pageSize}",
                    HttpMethod.GET, requestEntity, Conversation.class, groupId, page, page_size);

            if (response != null) {
                conversation = response.getBody();
                chatroomArray = conversation.getConversations();
            }

            List<Chat> chatroomResponseList = new ArrayList<Chat>();

            if (chatroomArray != null) {
                // The held ids are gathered once; each returned message is then checked against
                // the whole list with a linear contains.
                List<Long> messageIds =  getMessageIds();
                for (int i = 0; i < chatroomArray.size(); i++) {
                    Chat chat = chatroomArray.get(i);
                    if (!messageIds.contains(chat.getMessageId())) {
                        chatroomResponseList.add(chat);
                    }
                }
            }
            // With held ids 5 and 6 and returned ids 6 and 7, the list here is 7, 5, 6; the sort
            // below turns it into 5, 6, 7.
            addOldList(chatroomResponseList);

            // Ascending message id order puts the lowest id first, whether a message came from the
            // server or from the held list. The comparator calls compareTo on every id, so each
            // entry needs a non-null message id.
            Collections.sort(chatroomResponseList, new Comparator<Chat>() {
                @Override
                public int compare(Chat object1, Chat object2) {
                    return object1.getMessageId().compareTo(object2.getMessageId());
                }
            });

            // The returned Conversation is the server's own object with only its list replaced, so
            // every other field from the response reaches the callback unchanged.
            conversation.setConversations(chatroomResponseList);
            return conversation;
        } catch (HttpClientErrorException httpClientErrorException) {
            httpClientErrorException.printStackTrace();
            if (httpClientErrorException.getStatusCode().equals(HttpStatus.UNAUTHORIZED)) {
                Utils.logOut(context);
            }
        } catch (Exception e) {
            // A 401 maps to Constants.RESPONSE_CODE with or without an error body; any other
            // status takes the body's code only when a body exists.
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
        return null;
    }

    /**
     * Appends held messages after the new ones, skipping any with a null id, so no held message
     * without an id reaches the sorted result.
     */
    private void addOldList(List<Chat> chatroomResponseList) {
        if (oldChatroomResponses != null) {
            for (Chat chat : oldChatroomResponses) {
                if (chat.getMessageId() != null) {
                    chatroomResponseList.add(chat);
                }
            }
        }
    }

    /**
     * Builds the lookup list of held ids, ignoring null ids. It returns an empty list when nothing
     * is held, so every returned message is kept.
     */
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
    protected void onPostExecute(Conversation conversation) {
        if (mdialog != null && mdialog.isShowing()) {
            mdialog.dismiss();
        }

        // Any non-null Conversation is success; the callback receives the whole object, not just
        // the message list.
        if (conversation != null) {
            resultCallBack.onResultListener(conversation);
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

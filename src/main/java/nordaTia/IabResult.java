package nordaTia;

// Represents the result of an in-app billing operation. 
// A result is composed of a response code (an integer) and possibly a  message (String). You can get those by calling getResponse() and getMessage().
public class IabResult 
{
	int mResponse;
    String mMessage;
    
    public IabResult(int response, String message) {
        mResponse = response;
        // A null or blank message is replaced by the response description. Otherwise the
        // description is appended in parentheses.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        }else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    /**
     * Only BILLING_RESPONSE_RESULT_OK counts as success; every other code is a failure.
     */
    public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return "IabResult: " + getMessage(); }
}

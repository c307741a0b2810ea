import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import javax.microedition.rms.RecordStore;

/** 
 * Handles registration and trial expiration of the app.
 */
public final class LicenseManager
{
    /** Name of the record store*/
	public  String     storeName;
  public  RecordStore  recordStore     = null; // RecordStore instance
	
    
    /** The time the trial was started*/    
    public  long       trialStart;           // Start of trial installation
    public  boolean    registered;           // Whether this instance is registered
    public  boolean    firstRun;             // Set to true if this is a new trial
    public  long       installTime;          // Current time, taken when the manager is created
    public  String     storedProduct;     // Product name of stored session
    public  String     statusMessage;        // Status message for user
	

    public String[] validKeys = { "PLACEHOLDERKEY01" , "PLACEHOLDERKEY02" , "PLACEHOLDERKEY03" , "PLACEHOLDERKEY04" , "PLACEHOLDERKEY05" , "PLACEHOLDERKEY06", "PLACEHOLDERKEY07", "PLACEHOLDERKEY08", "PLACEHOLDERKEY09", "PLACEHOLDERKEY10", "PLACEHOLDERKEY11", "PLACEHOLDERKEY12", "PLACEHOLDERKEY13", "PLACEHOLDERKEY14", "PLACEHOLDERKEY15", "PLACEHOLDERKEY16", "PLACEHOLDERKEY17", "PLACEHOLDERKEY18" , "PLACEHOLDERKEY19" , "PLACEHOLDERKEY20" , "PLACEHOLDERKEY21" , "PLACEHOLDERKEY22" , "PLACEHOLDERKEY23" , "PLACEHOLDERKEY24" , "PLACEHOLDERKEY25" , "PLACEHOLDERKEY26"};
  
    
    public String   storedKey;            // Key will be stored here

    
    public LicenseManager(String n)
    {
        storeName    = n;
        storedProduct = ""; //sets the variable that houses our product
        storedKey    = ""; //sets the variable that would contain our key
        installTime  = new Date().getTime(); //current date and time
        
    }

    /**
     * Encode the save record
     *
     * @param trialStart      Start of trial installation
     * @param storedKey       Stored key
     * @param storedProduct   Name of product on stored session
     * @return                Byte array representing encoded session record
     */

	private byte[] encodeRecord(long trialStart, String storedKey, String storedProduct)
    {
        byte[] data = null;

        try
        {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos;
            dos = new DataOutputStream(baos);

            // Write trial info
            dos.writeLong (trialStart);

            
            // Save product key
          dos.writeUTF (storedKey);
            // Save product
              dos.writeUTF (storedProduct);
            // Wrap up
            data = baos.toByteArray();
            baos.close();
            dos.close();
        }
        catch (Exception e)
        {
        }

        return data;
    }

    
    /**
     * Decode a save record into fields
     */
    private void decodeRecord(byte[] b)
    {
        try
        {
            ByteArrayInputStream bais = new ByteArrayInputStream(b);
            DataInputStream dis = new DataInputStream (bais);

            // Decode trial start
            
            trialStart = dis.readLong();

            // decode stored product key
           storedKey        = dis.readUTF();

            // decode stored product
           storedProduct    = dis.readUTF();
            // Wrap up
            bais.close();
            dis.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Open the record store
     */
    public final void openStore() 
    {
        try
        {
            recordStore = RecordStore.openRecordStore (storeName, false);
            firstRun = false;
        }
        catch (Exception e)
        {
            System.out.println(e);

          try
          {
              // Record does not exist; create it
              firstRun = true;
              recordStore = RecordStore.openRecordStore (storeName, true);
          }
          catch (Exception ex)
        {
        }

        }

      loadOrCreateRecord();
    }

    /**
     * Load or create a record
     */
    private void loadOrCreateRecord()
    {
        byte[] b = null;
        
        try
        {
            if (firstRun)
            {
                
                // Initialize trial start
                trialStart = installTime;

                // Store new record
                b = encodeRecord (trialStart, "", "");
                recordStore.addRecord (b, 0, b.length);
            }
            else
            {
                
                // Retrieve existing record
                b = recordStore.getRecord (1);
                decodeRecord (b);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace ();
        }

        // Recheck registration
    registered = registerKey (storedKey);
    }

    /**
     * Close the record store
     */
   public final boolean closeStore()
    {
        boolean b = true;
        
        try
        {
            recordStore.closeRecordStore();
            recordStore = null;
        }
        catch (Exception e)
        {
             b = false;
             new StringBuffer().append("").append(e).toString();
    
        }

        return b;
    }
    
    /**
     * Strip out '-' characters from key
     * @param key the product key
     * @return    the key without dashes
     */
    private String stripDashes(String key)
    {
        String actual = "";

        for (int i = 0; i < key.length(); i++)
        {
            if (key.charAt(i) != '-')
            {
                actual += key.charAt(i);
            }
        }
        return actual;
    }
    
     /**
     * Register product key
     *
     * @param key the entered key
     * @return    Success/failure
     */	
	public final boolean registerKey(String key)
    {
        String actualKey = stripDashes(key);

        boolean matched = false;
        int i;
      for (i = 0; i < validKeys.length; i++) 
        {
            if (actualKey.equals(validKeys[i]) || storedKey.equals(validKeys[i]))
            {
                matched = true;
                actualKey = validKeys[i];
                break;
            }
        }
     System.out.println("Register: " + matched);
      if (matched)
        {
            try
            {
                byte[] b = encodeRecord(trialStart, actualKey, storedProduct);
                recordStore.setRecord(1, b, 0, b.length);
                registered = true;
                statusMessage = "Registered";
                return true;
            }
            catch (Exception e)
            {
                return false;
            }
        }
      statusMessage = "";
      return false;
    }
    
    /**
     * Get start of trial
     *
     * @return  Date of trial start
     */
    
    public final Date getTrialStartDate()
    {   //used to get the date that the trial started
        return new Date(trialStart);
    }
    
    /**
     * Determine if trial has expired
     *
     * @return  True if trial period has expired
     */

    public final boolean isExpired()
    {
        
        // Times are compared in units of 10 seconds
        long trialEnd = trialStart/10000 + 259200;
        
        return (installTime/10000 >= trialEnd) || (installTime/10000 < trialStart/10000);
    }
}

/*
 * Asks Devices.enumerate for DeviceType.ALL, then opens and immediately closes the first device
 * returned; any IOException along the way is printed, not rethrown.
 */
package com.miredex.cebo.cebomsr.test;

import com.miredex.cebo.cebomsr.CeboDevice;
import com.miredex.cebo.cebomsr.DeviceType;
import com.miredex.cebo.cebomsr.Devices;

import java.io.IOException;
import java.util.List;

public class Example
{
    public void run()
    {
        try
        {
            List<CeboDevice> devices = Devices.enumerate(DeviceType.ALL);
            // An empty list skips the block, so get(0) is never reached without a device.
            if(!devices.isEmpty())
            {
                CeboDevice device = devices.get(0);
                device.open();
                
                device.close();
            }
        }
        catch(IOException ex)
        {
            ex.printStackTrace();
        }
        
    }
    
    public static void main(String[] args)
    {
        Example example = new Example();
        example.run();
    }
    
}

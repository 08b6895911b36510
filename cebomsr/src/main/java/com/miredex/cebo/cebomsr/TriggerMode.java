package com.miredex.cebo.cebomsr;

public enum TriggerMode {
    /**
    * Generates a single pulse on the trigger output connector.
    */ 
    OutputPulse(-827320064), 

    /**
    * Generates a toggling signal on the trigger output connector.
    */
    OutputAlternating(-827320063), 

    /**
     * Waits for rising edge signals on the trigger input connector.
     */
    InputRisingEdge(-827320062), 

    /**
     * Waits for falling edge signals on the trigger input connector.
     */
    InputFallingEdge(-827320061), 

    /**
     * Waits for rising or falling edge signals on the trigger input connector.
     */
    InputAlternating(-827320060);

    // native mode value passed to the library
    final int code;

    TriggerMode(int code) { 
        this.code = code;
    }
}

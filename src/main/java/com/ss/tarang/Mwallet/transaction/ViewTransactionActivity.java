/*
 * A fragment that lists transaction history filtered by direction. Its arguments carry the full
 * history list under the history_data string key, plus three boolean flags. The first true flag,
 * checked in the order all, in, out, sets transctnType. parseTxnData then builds modifiedData, and
 * TxnHistoryAdapter receives that list along with the chosen type.
 */
package com.ss.tarang.Mwallet.transaction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ss.tarang.Mwallet.R;
import com.ss.tarang.Mwallet.adapter.TxnHistoryAdapter;
import com.ss.tarang.Mwallet.pojo.HistoryPojo;

import java.util.ArrayList;

public class ViewTransactionActivity extends Fragment {

    /**
     * txnHistoryData is the unfiltered list from the arguments. modifiedData is a new filtered
     * list built from it on each onCreateView.
     */
    private ArrayList<HistoryPojo> txnHistoryData,modifiedData;
    private TxnType transctnType;

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.transaction_history,
                container, false);
        ListView listView=(ListView)view.findViewById(R.id.listView1);
        try {
            Bundle bundle = this.getArguments();
            if(bundle!=null) {

                txnHistoryData=(ArrayList<HistoryPojo>)bundle.getSerializable(getString(R.string.history_data));
                // The keys are these literal strings, not enum names. Callers must use the same
                // text, and a missing flag reads as false.
                boolean isALL = bundle.getBoolean("TxnType.ALL_TRANSACTIONS");
                boolean isMONEY_IN = bundle.getBoolean("TxnType.MONEY_IN");
                boolean isMONEY_OUT = bundle.getBoolean("TxnType.MONEY_OUT");


                // If no flag is true, transctnType stays null on first creation. parseTxnData then
                // matches no branch, modifiedData stays null, and no adapter is set.
                if (isALL){
                    transctnType=TxnType.ALL_TRANSACTIONS;
                }else if(isMONEY_IN){
                    transctnType=TxnType.MONEY_IN;
                }else if (isMONEY_OUT){
                    transctnType=TxnType.MONEY_OUT;
                }
                parseTxnData();
            }
            if(modifiedData!=null) {
                listView.setAdapter(new TxnHistoryAdapter(getContext(), modifiedData,transctnType));
            }
        }catch (Exception e){
            Log.d("TxnData",e.getMessage());
        }
        return view;
    }

    /**
     * Copies the list in order: every entry for ALL_TRANSACTIONS, only status "CR" for MONEY_IN,
     * and only "DR" for MONEY_OUT, case-insensitive. For example, statuses CR, DR, cr give entries
     * 1 and 3 for MONEY_IN.
     */
    private void parseTxnData() {
        if (transctnType == TxnType.ALL_TRANSACTIONS) {
            modifiedData = new ArrayList<>();
            modifiedData.clear();
            modifiedData.addAll(txnHistoryData);
        }else if (transctnType == TxnType.MONEY_IN) {
            //display only credit amounts
            modifiedData = new ArrayList<>();
            modifiedData.clear();
            for (int i=0;i<txnHistoryData.size();i++){
                if(txnHistoryData.get(i).getStatus().equalsIgnoreCase("CR")){
                    modifiedData.add(txnHistoryData.get(i));
                }
            }
        }else if (transctnType == TxnType.MONEY_OUT) {
            //display only debit amounts
            modifiedData = new ArrayList<>();
            modifiedData.clear();
            for (int i=0;i<txnHistoryData.size();i++){
                if(txnHistoryData.get(i).getStatus().equalsIgnoreCase("DR")){
                    modifiedData.add(txnHistoryData.get(i));
                }
            }
        }
    }

}

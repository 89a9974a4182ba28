/*
 * Fills a list with the paired Bluetooth devices, keeping the device objects and their display
 * rows in two lists in the same order. A tap saves the device's name and address to Preferencias,
 * clears the initLogin flag so the caller does not ask for login, and returns the address. Back
 * also clears the flag and returns RESULT_CANCELED with no data.
 */
package br.com.altemex.superquina.PrinterDatecs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import br.com.altemex.superquina.Modelo.Preferencias;
import br.com.altemex.superquina.R;
import br.com.altemex.superquina.Util.ClasseGlobal;
import br.com.altemex.superquina.Util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Lista as impressoras Bluetooth pareadas; a escolhida fica salva nas Preferencias e volta como
 * extra "device_address" com RESULT_OK.
 */
public class DeviceListActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Same order as the displayed names, so a row position picks its device.
     */
    private List<BluetoothDevice> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        Preferencias.init(this);
        List<String> nomes = new ArrayList<>();
        // getBondedDevices lists only devices that are already paired; no discovery runs here.
        Set<BluetoothDevice> pareados = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        if (pareados != null) {
            for (BluetoothDevice device : pareados) {
                devices.add(device);
                // Each row shows the name above the address.
                nomes.add(device.getName() + "\n" + device.getAddress());
            }
        }
        // With no paired devices the list stays empty, and this notice is the only guidance.
        if (devices.isEmpty()) {
            Util.ToastMensagem(this, "Nenhuma impressora pareada! Pareie a impressora nas configurações de Bluetooth.");
        }
        ListView listView = findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomes));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        BluetoothDevice device = devices.get(i);
        // The name becomes the toolbar subtitle in PrinterGenerics, and the address is where it
        // opens the socket.
        Preferencias.setNamePrint(device.getName());
        Preferencias.setDeviceAddress(device.getAddress());
        // Saved before returning, so the printer stays chosen even if the caller ignores the
        // extra.
        Preferencias.commit();

        ((ClasseGlobal) getApplication()).setInitLogin(false);
        Intent intent = new Intent();
        intent.putExtra("device_address", device.getAddress());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((ClasseGlobal) getApplication()).setInitLogin(false);
    }
}

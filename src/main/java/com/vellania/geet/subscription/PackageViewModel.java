/*
 * Holds the LiveData results that the package list and purchase screens observe. Each request
 * method replaces the matching field with a new LiveData from the shared PackageDataModel, and
 * each getter returns whatever was set last. So a request must come before its getter; before any
 * request the getter returns null.
 */
package com.vellania.geet.subscription;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.vellania.geet.entity.packagedata.PackageLiveData;
import com.vellania.geet.entity.packagedata.PurchaseLiveData;

public class PackageViewModel extends AndroidViewModel {

    LiveData<PackageLiveData> packageDataResponse;

    LiveData<PurchaseLiveData> purchaseResponse;

    public PackageViewModel(@NonNull Application application) {
        super(application);
    }

    public void buyPackageNcell(String AUTHORIZATION,
                                String packageId, int duration, String name, int isRecurring){
        purchaseResponse= PackageDataModel.getInstance().buyPackageNcell(AUTHORIZATION,
                packageId,duration,name,isRecurring);
    }

    public void getPackageData(String AUTHORIZATION){
        packageDataResponse= PackageDataModel.getInstance().getPackageData(AUTHORIZATION);
    }

    public LiveData<PurchaseLiveData> sendBuyResponseToView(){
        return purchaseResponse;
    }

    public LiveData<PackageLiveData> sendResponseToView(){
        return packageDataResponse;
    }
}

/*
 * Retrofit interface with one GET on /promotions, decoded into a Promotion list.
 */
package app.network;

import com.aldalio.module.base.network.model.Promotion;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface PromotionApi {

    @GET("/promotions")
    Call<List<Promotion>> fetchPromotions();

}

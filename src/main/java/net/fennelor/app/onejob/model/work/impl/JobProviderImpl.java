/*
 * Fetches job-related data over HTTP (banners, the job catalog, recommended jobs, related jobs,
 * filtered job pages, search labels and search tips) and hands the results to listener callbacks.
 * Each method builds a GET request from an ApiConstant base URL plus query parameters, enqueues it
 * on the inherited httpClient, and returns at once. Results arrive later on OkHttp's callback
 * thread, not the caller's thread. In each onResponse the body is read as a string, logged, parsed
 * with the inherited gson into a bean, and for most calls copied into entity objects before the
 * listener gets a success flag and the result. Network failures, and exceptions while parsing,
 * reach the listener as false with null.
 */
package net.fennelor.app.onejob.model.work.impl;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.fennelor.app.onejob.bean.BannerBean;
import net.fennelor.app.onejob.bean.JobBean;
import net.fennelor.app.onejob.bean.JobCatalogBean;
import net.fennelor.app.onejob.bean.JobRecommandBean;
import net.fennelor.app.onejob.bean.JobRelatedBean;
import net.fennelor.app.onejob.bean.JobRelatedBean1;
import net.fennelor.app.onejob.bean.ParamsBean;
import net.fennelor.app.onejob.bean.SearchLabelBean;
import net.fennelor.app.onejob.bean.SearchTipBean;
import net.fennelor.app.onejob.bean.WorkItemsBean;
import net.fennelor.app.onejob.common.constant.ApiConstant;
import net.fennelor.app.onejob.entity.JobBannerEntity;
import net.fennelor.app.onejob.entity.JobCatalogEntity;
import net.fennelor.app.onejob.entity.JobEntity;
import net.fennelor.app.onejob.entity.JobRecommandResultEntity;
import net.fennelor.app.onejob.entity.JobSelectResultEntity;
import net.fennelor.app.onejob.entity.SubJobCatalogEntity;
import net.fennelor.app.onejob.model.work.JobProvider;
import net.fennelor.app.onejob.model.work.listener.JobLoaderListener;
import net.fennelor.app.onejob.model.work.listener.JobProviderListener;
import net.fennelor.app.onejob.model.work.listener.JobRelatedListener;
import net.fennelor.app.onejob.model.work.listener.SearchLabelListener;
import net.fennelor.app.onejob.model.work.listener.SearchTipListener;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * None of the public methods returns data directly, so callers must wait for their listener. The
 * class declares no fields of its own, so calls do not depend on each other and may be made in any
 * order.
 */
public class JobProviderImpl extends BaseImpl implements JobProvider
{
	@Override
	public void loadBanner(final JobProviderListener listener)
	{
		// Banners take no parameters, so the request goes straight to the fixed banner endpoint.
		Request request = new Request.Builder().url(ApiConstant.BNANER_IMGSRC).get().build();
		httpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				if(listener != null) {
					listener.onBannerLoaded(false, null);
				}
			}

			@Override
			public void onResponse(Call call, Response response)
			{
				// Stays null unless the status is successful, because the list is created only
				// inside that branch.
				List<JobBannerEntity> banners = null;
				try {
					if (response.isSuccessful()) {
						banners = new ArrayList<>();
						// string() reads the whole body into memory and closes it, so the body can
						// be read only once; the same string is then both logged and parsed.
						String result = response.body().string();
						Log.d("result", result);
						BannerBean bannerBean = gson.fromJson(result, BannerBean.class);
						String imgDir = ApiConstant.bannerImgDir;
						// A missing data object or item list throws a NullPointerException here,
						// and the catch below turns it into a false report.
						List<BannerBean.BannerDataBean.BannerItemsBean> items = bannerBean.getData().getItems();
						for (int i = 0; i < items.size(); i++) {
							JobBannerEntity entity = new JobBannerEntity();
							// linkContent is optional per item; without it, dataId and source are
							// not set on the entity.
							if(items.get(i).getLinkContent() != null) {
								entity.setDataId(items.get(i).getLinkContent().getDataId());
								entity.setSource(items.get(i).getLinkContent().getSource());
							}
							entity.setId(items.get(i).getId());
							entity.setImgDir(imgDir);
							entity.setLinkSrc(ApiConstant.linkSrc);
							entity.setLinkType(items.get(i).getLinkType());
							// The image URL is derived from the item id. For example, id "12"
							// gives imgSrc + bannerImgDir + "12.jpg". setId must run first because
							// this line reads entity.getId().
							entity.setUrl(ApiConstant.imgSrc + imgDir + entity.getId() + ".jpg");
							banners.add(entity);
						}
					}
					if(listener != null) {
						listener.onBannerLoaded(true, banners);
					}
				} catch (Exception e){
					if(listener != null) {
						listener.onBannerLoaded(false, null);
					}
				}
			}
		});
	}

	@Override
	public void loadWorkCatalog(final JobProviderListener listener)
	{
		// This try only covers building and enqueueing the call. Parsing happens later on the
		// callback thread, in the callback's own try, which reports a failure.
		try
		{
			Request request = new Request.Builder().url(ApiConstant.WorkCatalogJsonDir).get().build();
			httpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					if(listener != null) {
						listener.onWorkCatalogLoaded(false, null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					// Null is what the listener receives as the list when the status is not
					// successful.
					List<JobCatalogEntity> workCatalogs = null;
					try {
						if (response.isSuccessful())
						{
							workCatalogs = new ArrayList<>();
							String result = response.body().string();
							Log.d("result", result);
							JobCatalogBean workCatalogBean = gson.fromJson(result, JobCatalogBean.class);
							// The image folder comes from the response's params rather than a
							// constant, and every top-level and sub item built below shares it.
							ParamsBean  params  = workCatalogBean.getData().getParams();
							String imgSubDir = params.getImgDir();
							List<JobCatalogBean.WorkCatalogDataBean.WorkCatalogItemsBean> items = workCatalogBean.getData().getItems();
							for (JobCatalogBean.WorkCatalogDataBean.WorkCatalogItemsBean item : items)
							{
								String id = item.getId();
								JobCatalogEntity workCatalogEntity = new JobCatalogEntity(item.getName());
								// For example, id "5" with an imgDir of "cat/" gives imgSrc +
								// "cat/5.png". Sub items below follow the same pattern with their
								// own id.
								workCatalogEntity.imgUrl = ApiConstant.imgSrc + imgSubDir + id + ".png";
								workCatalogEntity.id = item.getId();
								workCatalogEntity.show = item.getShow();
								workCatalogEntity.jobClass = item.getJobclass();
								List<JobCatalogBean.WorkCatalogDataBean.WorkCatalogItemsBean.SubWorkCatalogItemsBean> subItems = item.getItems();
								// Items without sub items leave subWorkCatalogEntityList unset
								// here, so readers of that field must allow for it.
								if (subItems != null)
								{
									List<SubJobCatalogEntity> subWorkCatalogEntities = new ArrayList<>();
									for (JobCatalogBean.WorkCatalogDataBean.WorkCatalogItemsBean.SubWorkCatalogItemsBean sub : subItems)
									{
										SubJobCatalogEntity subWorkCatalogEntity = new SubJobCatalogEntity(sub.getName());
										subWorkCatalogEntity.imgUrl = ApiConstant.imgSrc + imgSubDir + sub.getId() + ".png";
										subWorkCatalogEntity.id = sub.getId();
										subWorkCatalogEntity.jobClass = sub.getJobclass();
										subWorkCatalogEntities.add(subWorkCatalogEntity);
									}
									workCatalogEntity.subWorkCatalogEntityList = subWorkCatalogEntities;
								}
								// Entities are added in response order, so the caller sees the
								// catalog in the server's order.
								workCatalogs.add(workCatalogEntity);
							}
						}
						if(listener != null) {
							listener.onWorkCatalogLoaded(true, workCatalogs);
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onWorkCatalogLoaded(false, null);
						}
					}
				}
			});
		} catch (Exception e){
			listener.onWorkCatalogLoaded(true, null);
		}
	}

	@Override
	public void loadRecommandWork(int start, int pageSize, String lastTime, String position, final JobProviderListener listener)
	{
		// start and size are always sent, while lastTime and ll are added only when non-null. For
		// example, start 0, pageSize 20, lastTime null and position "30.5,114.3" give
		// RECOMMAND_WORK + "?start=0&size=20&ll=30.5,114.3".
		String url = ApiConstant.RECOMMAND_WORK + "?start=" + start + "&size=" + pageSize;
		if (lastTime != null)
		{
			url += "&lastTime=" + lastTime;
		}
		if (position != null)
		{
			url += "&ll=" + position;
		}
		Request request = new Request.Builder().url(url).get().build();
		httpClient.newCall(request).enqueue(new Callback()
		{
			@Override
			public void onFailure(Call call, IOException e)
			{
				if(listener != null) {
					listener.onWorkRecommandLoaded(false, null);
				}
			}

			@Override
			public void onResponse(Call call, Response response)
			{
				JobRecommandResultEntity jobRecommandResultEntity = null;
				try
				{
					if(response.isSuccessful()) {
						String result = response.body().string();
						Log.d("result", result);
						JobRecommandBean workRecommandBean = gson.fromJson(result, JobRecommandBean.class);
						JobRecommandBean.DataBean.ParamsBean params = workRecommandBean.getData().getParams();
						// The paging values the server returns (start, size, results, time) are
						// stored with the page so the caller can read them when it asks for the
						// next one.
						jobRecommandResultEntity = new JobRecommandResultEntity(params.getStart(), params.getSize(), params.getResults(), params.getTime());
						List<WorkItemsBean> items = workRecommandBean.getData().getItems();
						// With no items, workList is not assigned here, but the paging data is
						// still delivered.
						if (items != null)
						{
							List<JobEntity> workList = new ArrayList<>();
							for (WorkItemsBean item : items)
							{
								// Each raw item becomes a JobEntity through JobEntity.bulid, the
								// same converter used by loadRelatedJob and loadJob.
								workList.add(JobEntity.bulid(item));
							}
							jobRecommandResultEntity.workList = workList;
						}
					}
					if(listener != null) {
						listener.onWorkRecommandLoaded(true, jobRecommandResultEntity);
					}
				} catch (Exception e){
					listener.onWorkRecommandLoaded(false, null);
				}
			}
		});
	}

	@Override
	public void loadRelatedJob(String jobId, String ll, final JobRelatedListener listener)
	{
		try
		{
			// Both values are concatenated as given; a null jobId or ll becomes the literal text
			// "null" in the query.
			String url = ApiConstant.RELATED_JOB + "?jobRecruitId=" + jobId + "&ll=" + ll;
			Request request = new Request.Builder().url(url).get().build();
			httpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					if(listener != null) {
						listener.onJobRelatedLoaded(false, null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					List<JobEntity> jobEntityList = null;
					try {
						if (response.isSuccessful())
						{
							// The list is created before parsing, so a successful response without
							// items reports true with an empty list rather than null.
							jobEntityList = new ArrayList<>();
							String result = response.body().string();
							Log.d("result", result);
							JobRelatedBean jobRelatedBean = gson.fromJson(result, JobRelatedBean.class);
							List<WorkItemsBean> items = jobRelatedBean.getData().getItems();
							if (items != null)
							{
								for (WorkItemsBean item : items)
								{
									jobEntityList.add(JobEntity.bulid(item));
								}
							}
						}
						if(listener != null) {
							listener.onJobRelatedLoaded(true, jobEntityList);
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onJobRelatedLoaded(false, null);
						}
					}
				}
			});
		} catch (Exception e){
			listener.onJobRelatedLoaded(true, null);
		}
	}

	@Override
	public void loadSourceRelatedJob(String companyId, String jobId, final JobRelatedListener listener, String ll)
	{
		try
		{
			String url = ApiConstant.SOURCE_RELATED_JOB + "?jobRecruitId=" + jobId + "&companyId=" + companyId + "&ll=" + ll;
			Request request = new Request.Builder().url(url).get().build();
			httpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					if(listener != null) {
						listener.onJobRelatedLoaded(false, null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					List<JobEntity> jobEntityList = null;
					try {
						if (response.isSuccessful())
						{
							jobEntityList = new ArrayList<>();
							String result = response.body().string();
							Log.d("result", result);
							// The response is parsed into JobRelatedBean1 and converted with
							// JobEntity.bulid1, whereas loadRelatedJob uses JobRelatedBean and
							// bulid. Both deliver a List<JobEntity> to the same onJobRelatedLoaded
							// callback, so the listener cannot tell which call produced it.
							JobRelatedBean1 jobRelatedBean = gson.fromJson(result, JobRelatedBean1.class);
							List<JobRelatedBean1.WorkItemsBean1> items = jobRelatedBean.getData().getItems();
							if (items != null)
							{
								for (JobRelatedBean1.WorkItemsBean1 item : items)
								{
									jobEntityList.add(JobEntity.bulid1(item));
								}
							}
						}
						if(listener != null) {
							listener.onJobRelatedLoaded(true, jobEntityList);
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onJobRelatedLoaded(false, null);
						}
					}
				}
			});
		} catch (Exception e){
			listener.onJobRelatedLoaded(true, null);
		}
	}

	@Override
	public void loadJob(int start, String area, String type, String mode, String order, String gpsPosition, String lastTime, final JobLoaderListener listener)
	{
		try
		{
			// The page size is fixed at 10 here, unlike loadRecommandWork. For example, start 20
			// with only area "sz" set gives ALL_JOB + "?start=20&size=10&area=sz".
			String url = ApiConstant.ALL_JOB + "?start=" + start + "&size=10";
			if (area != null)
			{
				url += "&area=" + area;
			}
			if (type != null)
			{
				url += "&type=" + type;
			}
			if (mode != null)
			{
				url += "&mode=" + mode;
			}
			if (order != null)
			{
				url += "&order=" + order;
			}
			if (lastTime != null)
			{
				url += "&lastTime=" + lastTime;
			}
			// ll is appended last, after lastTime, so the parameter order in the URL follows the
			// order of these checks.
			if(gpsPosition != null)
			{
				url+= "&ll="+gpsPosition;
			}
			// The finished URL is logged under the tag "cc....", at error level.
			Log.e("cc....",url);
			Request request = new Request.Builder().url(url).get().build();
			httpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					if(listener != null) {
						listener.onJobLoaded(false, null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					JobSelectResultEntity resultEntity = null;
					try {
						if (response.isSuccessful())
						{
							List<JobEntity> jobEntityList = new ArrayList<>();
							String result = response.body().string();
							Log.d("result", result);
							JobBean jobBean = gson.fromJson(result, JobBean.class);
							JobBean.ParamsBean paramsBean = jobBean.getData().getParams();
							List<WorkItemsBean> items = jobBean.getData().getItems();
							// The result entity is built from params before the items are read, so
							// the paging data is present even when items is null.
							resultEntity = JobSelectResultEntity.build(paramsBean);
							if (items != null)
							{
								for (WorkItemsBean item : items)
								{
									jobEntityList.add(JobEntity.bulid(item));
								}
							}
							// jobList is set on every successful response, as an empty list when
							// there were no items.
							resultEntity.jobList = jobEntityList;
						}
						if(listener != null) {
							listener.onJobLoaded(true, resultEntity);
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onJobLoaded(false, null);
						}
					}
				}
			});
		} catch (Exception e){
			listener.onJobLoaded(true, null);
		}
	}

	@Override
	public void loadSearchLabel(final SearchLabelListener listener)
	{
		try
		{
			Request request = new Request.Builder().url(ApiConstant.LABEL_URL).get().build();
			httpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					if(listener != null) {
						listener.onLabelLoaded(false, null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					// Labels are handed to the listener as the parsed bean items, with no
					// conversion into entities.
					List<SearchLabelBean.DataBeanItem> data = null;
					try {
						if (response.isSuccessful())
						{
							String result = response.body().string();
							Log.d("result", result);
							SearchLabelBean searchLabelBean = gson.fromJson(result, SearchLabelBean.class);
							data= searchLabelBean.getData().getItems();
						}
						if(listener != null) {
							listener.onLabelLoaded(true, data);
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onLabelLoaded(false, null);
						}
					}
				}
			});
		} catch (Exception e){
			listener.onLabelLoaded(true, null);
		}
	}

	@Override
	public void loadSearchTip(String query, final SearchTipListener listener)
	{
		try
		{
			// The query text is appended as given after "?word=", so a caller passing several
			// words or symbols sends exactly that text.
			String url = ApiConstant.TIP_JSON + "?word=" + query;
			Request request = new Request.Builder().url(url).get().build();
			httpClient.newCall(request).enqueue(new Callback()
			{
				@Override
				public void onFailure(Call call, IOException e)
				{
					if(listener != null) {
						listener.onTipLoaded(false, null);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException
				{
					List<SearchTipBean.DataBean.TipItemsBean> data = null;
					try {
						if (response.isSuccessful())
						{
							String result = response.body().string();
							Log.d("result", result);
							SearchTipBean searchTipBean = gson.fromJson(result, SearchTipBean.class);
							// As with labels, the tip items from the bean go straight to the
							// listener, or null when the status is not successful.
							data= searchTipBean.getData().getItems();
						}
						if(listener != null) {
							listener.onTipLoaded(true, data);
						}
					} catch (Exception e) {
						if(listener != null) {
							listener.onTipLoaded(false, null);
						}
					}
				}
			});
		} catch (Exception e){
			listener.onTipLoaded(true, null);
		}
	}
}
